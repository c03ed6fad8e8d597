/*
 * Keeps a video renderer's output surface, first-frame flag and dropped-buffer totals, together
 * with the EventDispatcher that pairs a handler with the VideoListener that receives render
 * events.
 */
package video

import android.os.Handler
import android.view.Surface

class VideoRenderer(@JvmField val eventDispatcher: EventDispatcher) {
    @JvmField
    var outputSurface: Surface? = null
    @JvmField
    var renderedFirstFrame = false
    @JvmField
    var droppedInputBuffers = 0
    @JvmField
    var droppedOutputBuffers = 0

    /**
     * Adds to the running totals instead of replacing them; for example, calls with (1, 2) and
     * then (0, 3) leave totals of 1 and 5.
     */
    fun updateFrameCounters(droppedInput: Int, droppedOutput: Int) {
        droppedInputBuffers += droppedInput
        droppedOutputBuffers += droppedOutput
    }
}

class EventDispatcher(@JvmField val handler: Handler?, @JvmField val listener: VideoListener)

fun interface VideoListener {
    fun onRenderedFirstFrame(output: Surface?, renderTimeMs: Long)
}

interface FrameListener {
    fun notifyEnd()
}
