package util

import android.os.Build

object MediaUtil {
    val sdkInt: Int
        get() = Build.VERSION.SDK_INT

    // The unset time stays as is
    @JvmStatic
    fun msToUs(ms: Long): Long = if (ms == -9223372036854775807L) ms else ms * 1000

    @JvmStatic
    fun trackTypeName(type: Int): String = when (type) {
        1 -> "audio"
        2 -> "video"
        3 -> "text"
        4 -> "image"
        else -> "unknown ($type)"
    }
}
