/*
 * Writes warnings to the Android log; get returns the object itself for callers that expect an
 * instance.
 */
package work

import android.util.Log

object WorkLogger {
    @JvmStatic
    fun get() = this

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
