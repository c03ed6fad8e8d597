/*
 * Small media helpers: the running SDK level, millisecond-to-microsecond conversion and track type
 * names.
 */
package util

import android.os.Build
import stream.StreamPeriod

object MediaUtil {
    /**
     * Reads Build.VERSION.SDK_INT on every access, so tests that change it through reflection see
     * the new value.
     */
    val sdkInt: Int
        get() = Build.VERSION.SDK_INT

    // The unset time stays as is
    @JvmStatic
    fun msToUs(ms: Long): Long = if (ms == StreamPeriod.UNSET) ms else ms * 1000

    @JvmStatic
    fun trackTypeName(type: Int): String = when (type) {
        1 -> "audio"
        2 -> "video"
        3 -> "text"
        4 -> "image"
        else -> "unknown ($type)"
    }
}
