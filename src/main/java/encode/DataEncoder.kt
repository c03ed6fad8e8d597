/*
 * Writes the given data to a file under the encoding options and returns a Boolean result.
 */
package encode

import java.io.File

interface DataEncoder {
    fun writeStreamToFile(data: Any?, file: File, options: EncodeOptions): Boolean
}

class EncodeOptions
