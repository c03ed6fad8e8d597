/*
 * Holds a stream's timeline flags as plain mutable fields and copies them into an immutable
 * SourceTimeline only when notifyTimelineChanged runs, so changes to the fields stay unpublished
 * until that call.
 */
package rtsp

import stream.StreamPeriod

data class SourceTimeline(val durationUs: Long, val seekable: Boolean, val live: Boolean, val placeholder: Boolean)

class StreamSource {
    @JvmField var seekable = false
    @JvmField var durationUs = StreamPeriod.UNSET
    @JvmField var live = false
    @JvmField var placeholder = true
    // The last timeline published
    @JvmField var timeline: SourceTimeline? = null

    fun notifyTimelineChanged() {
        timeline = SourceTimeline(durationUs, seekable, live, placeholder)
    }
}
