/*
 * Lists the directories to search: the fixed su folders, then the PATH entries, compared as exact
 * strings.
 */
package rootpaths

object BinaryPaths {
    private val suPaths = listOf(
        "/sbin/", "/su/bin/", "/system/bin/", "/system/xbin/", "/system/sd/xbin/", "/system/bin/failsafe/",
        "/data/local/", "/data/local/bin/", "/data/local/xbin/"
    )

    // The su locations, then each PATH folder not already listed (with a trailing slash).
    @JvmStatic
    fun getPaths(): List<String> {
        val paths = suPaths.toMutableList()
        // A missing PATH yields only the fixed list, and empty pieces are skipped; an entry such
        // as "/system/bin" gains a trailing slash and is then dropped as already listed.
        for (dir in System.getenv("PATH").orEmpty().split(':')) {
            if (dir.isEmpty()) continue
            val path = if (dir.endsWith("/")) dir else "$dir/"
            if (path !in paths) paths.add(path)
        }
        return paths
    }
}
