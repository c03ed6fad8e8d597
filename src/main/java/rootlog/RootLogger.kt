/*
 * Writes info and debug messages to Android's log under the fixed RootCheck tag.
 */
package rootlog

import android.util.Log

object RootLogger {
    private const val TAG = "RootCheck"

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }
}
