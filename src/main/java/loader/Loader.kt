/*
 * A callback contract for load outcomes: errors, finishes and cancels each report elapsed realtime
 * and load duration in milliseconds. An error also reports its running count and returns a retry
 * decision, such as the shared RETRY or DONT_RETRY action.
 */
package loader

import java.io.IOException

interface Loadable

class LoadErrorAction(@JvmField val retry: Boolean)

object Loader {
    @JvmField val RETRY = LoadErrorAction(true)
    @JvmField val DONT_RETRY = LoadErrorAction(false)
}

interface LoaderCallback {
    fun onLoadError(
        loadable: Loadable?, elapsedRealtimeMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int
    ): LoadErrorAction?

    fun onLoadFinished(loadable: Loadable?, elapsedRealtimeMs: Long, loadDurationMs: Long)

    fun onLoadCanceled(loadable: Loadable?, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean)
}
