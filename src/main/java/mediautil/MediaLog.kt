/*
 * Logs informational messages under a tag chosen by the caller; Platform aliases util.MediaUtil.
 */
package mediautil

import android.util.Log

typealias Platform = util.MediaUtil

object MediaLog {
    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
