/*
 * Runnable that passes a first-rendered-frame event, with its surface and render time, to the
 * dispatcher's listener on whichever thread runs it.
 */
package video

import android.view.Surface

class FrameRenderedTask(
    private val dispatcher: EventDispatcher,
    private val output: Surface?,
    private val renderTimeMs: Long
) : Runnable {
    override fun run() {
        dispatcher.listener.onRenderedFirstFrame(output, renderTimeMs)
    }
}
