/*
 * Creates each instance on the first request for its name and holds the map's lock while doing so,
 * so concurrent callers asking for the same name get the same object.
 */
package apps

class AppInstance private constructor(@JvmField val name: String) {
    companion object {
        private val instances = HashMap<String, AppInstance>()

        // One instance per name
        @JvmStatic
        fun getInstance(name: String): AppInstance =
            synchronized(instances) { instances.getOrPut(name) { AppInstance(name) } }
    }
}
