/*
 * Holds a period's callback, its track stream wrappers and its track groups, with a counter of
 * wrappers still to prepare that starts at the wrapper count.
 */
package app.delegate

import playback.TrackGroupArray

class SampleMediaPeriod(@JvmField val callback: Callback, @JvmField val sampleStreamWrappers: List<TrackStreamWrapper>) {
    // Each wrapper still to be prepared
    @JvmField
    var pendingPrepareCount: Int = sampleStreamWrappers.size
    /**
     * Starts null and is never filled in this class.
     */
    @JvmField
    var trackGroups: TrackGroupArray? = null

    interface Callback {
        fun onPrepared(period: SampleMediaPeriod)
        fun registerListener(period: SampleMediaPeriod)
    }
}
