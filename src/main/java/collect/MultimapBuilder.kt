/*
 * Collects string values under string keys; the two aliases just name List types.
 */
package collect

typealias JsonSource = List<*>
typealias JsonFactory = List<*>

// Keys keep their first-insertion order; each key keeps its values in order.
class MultimapBuilder(expectedKeys: Int) {
    // expectedKeys only sets the map's initial capacity and does not limit it.
    @JvmField val map = LinkedHashMap<String, MutableList<String>>(expectedKeys)

    fun put(key: String, value: String) {
        map.getOrPut(key) { ArrayList() }.add(value)
    }
}
