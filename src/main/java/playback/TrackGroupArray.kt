/*
 * Wraps a track array with its length and indexed access, and declares the playback event and
 * listener types.
 */
package playback

import media.TrackOutput

class TrackGroupArray(private val tracks: Array<TrackOutput>) {
    @JvmField
    val length: Int = tracks.size

    operator fun get(index: Int): TrackOutput = tracks[index]
}

interface PlaybackEvent

interface PlaybackListener {
    fun registerListener(event: PlaybackEvent)
}
