/*
 * Validates work input by writing it through Java object serialization, checking each value's type
 * and the total serialized size.
 */
package work

import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

// The input of a work: keys with boolean, number or string values.
class WorkData(values: Map<String, Any?>) {
    /**
     * Copies the map, so later changes to the caller's map do not alter this data.
     */
    @JvmField val values: Map<String, Any?> = HashMap(values)

    companion object {
        @JvmStatic
        fun validate(data: WorkData) {
            val bytes = ByteArrayOutputStream()
            ObjectOutputStream(bytes).use { out ->
                out.writeInt(data.values.size)
                for ((key, value) in data.values) {
                    // Null passes, while types such as Short, Char or arrays fail with an
                    // IllegalStateException that names the key.
                    check(
                        value == null || value is Boolean || value is Byte || value is Int || value is Long ||
                            value is Float || value is Double || value is String
                    ) { "Key $key has an unsupported value" }
                    out.writeUTF(key)
                    out.writeObject(value)
                }
            }
            // Checked only after use has closed the stream, so buffered bytes are counted;
            // anything over 10240 bytes throws IllegalStateException.
            check(bytes.size() <= 10240) { "Data cannot occupy more than 10240 bytes when serialized" }
        }
    }
}
