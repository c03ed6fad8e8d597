/*
 * Pairs track groups with a prepared flag; assertPrepared throws IllegalStateException through
 * check when the flag is false.
 */
package app.delegate

import playback.PlaybackEvent
import playback.TrackGroupArray

class TrackStreamWrapper(@JvmField val trackGroups: TrackGroupArray, @JvmField val prepared: Boolean) : PlaybackEvent {
    fun assertPrepared() {
        check(prepared)
    }
}
