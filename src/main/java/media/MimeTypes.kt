/*
 * Maps the part of a MIME string before the slash to a track code: for example, "video/mp4" gives
 * 2, while null or "application/json" gives -1.
 */
package media

object MimeTypes {
    @JvmStatic
    fun isImage(mime: String?): Boolean = getTrackType(mime) == 4

    // Track type by the MIME type's top-level type
    @JvmStatic
    fun getTrackType(mime: String?): Int = when (mime?.substringBefore('/')) {
        "audio" -> 1
        "video" -> 2
        "text" -> 3
        "image" -> 4
        else -> -1
    }
}
