/*
 * Tracks a media period's loads, errors and seek state. A seek involves three positions:
 * pendingSeekUs, which the buffered position reports while it is set; requestedSeekUs, the latest
 * position asked for; and retrySeekUs, where loads resume after retryWithTcp switches transport.
 * The companion's static helpers read and reset these fields. retryWithTcp replaces wrappers in
 * place, so the list keeps its order and indices. Every position uses UNSET to mean no value.
 */
package stream

import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.delegate.StreamException
import java.io.IOException

class MediaTrack(@JvmField val uri: Uri)

class TrackTiming(@JvmField val uri: Uri, @JvmField val rtpTimestamp: Long, @JvmField val sequenceNumber: Int)

class SessionTiming(@JvmField val startTimeMs: Long, @JvmField val stopTimeMs: Long)

class TimingLoadable : loader.Loadable

class TimingSource(@JvmField var released: Boolean, @JvmField val listener: Any)

class TransportException(message: String?) : StreamException(message, null)

class StreamPeriod(@JvmField val listener: Listener) {
    interface Listener {
        fun onTimingRefreshed(timing: SessionTiming?)
        fun onSeekingUnsupported()
    }

    class Client {
        @JvmField var state = 0
    }

    /**
     * Bound to the main looper, so anything posted through it runs on the main thread.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val client = Client()
    /**
     * Kept in track order; retryWithTcp swaps entries by index instead of appending, so the list
     * size never changes there.
     */
    @JvmField val loaderWrappers = ArrayList<LoaderWrapper>()
    @JvmField var prepared = false
    @JvmField var preparationError: IOException? = null
    @JvmField var playbackError: StreamException? = null
    @JvmField var bindRetryCount = 0
    /**
     * Read by getChannelFactory; once retryWithTcp sets it, every wrapper created afterwards gets
     * the TCP name.
     */
    @JvmField var usingTcp = false
    // Position up to which the loads have delivered samples
    @JvmField var bufferedUs = 0L
    @JvmField var discontinuity = false
    @JvmField var pendingSeekUs = UNSET
    @JvmField var requestedSeekUs = UNSET
    @JvmField var retrySeekUs = UNSET

    /**
     * Example: with pendingSeekUs 5000000 and bufferedUs 2000000 this returns 5000000, and after
     * resetPendingSeek it returns 2000000.
     */
    fun getBufferedPositionUs(): Long = if (pendingSeekUs != UNSET) pendingSeekUs else bufferedUs

    // A seek made while another is pending is only requested; the pending one keeps its position.
    fun seekToUs(positionUs: Long) {
        requestedSeekUs = positionUs
        // Example: seekToUs(3000000) followed by seekToUs(7000000), with no reset in between,
        // leaves pendingSeekUs at 3000000 and requestedSeekUs at 7000000.
        if (pendingSeekUs == UNSET) pendingSeekUs = positionUs
    }

    companion object {
        /**
         * Sentinel for an absent time, compared by equality here and in MediaUtil.msToUs.
         */
        const val UNSET = -9223372036854775807L

        // The transport the period's loads open their channels on
        fun getChannelFactory(p: StreamPeriod): String = if (p.usingTcp) "TCP" else "UDP"
        /**
         * Returns the live list rather than a copy, so a caller's changes affect the period.
         */
        fun getWrapperList(p: StreamPeriod): MutableList<LoaderWrapper> = p.loaderWrappers
        fun getListener(p: StreamPeriod): Listener = p.listener
        /**
         * Builds a new list on every call, in wrapper order.
         */
        fun getLoadInfos(p: StreamPeriod): List<LoadInfo> = p.loaderWrappers.map { it.loadInfo }
        fun isSeekPending(p: StreamPeriod): Boolean = p.pendingSeekUs != UNSET
        fun setDiscontinuity(p: StreamPeriod) { p.discontinuity = true }
        fun resetPendingSeek(p: StreamPeriod) { p.pendingSeekUs = UNSET }
        fun resetRequestedSeek(p: StreamPeriod) { p.requestedSeekUs = UNSET }
        fun resetRetrySeek(p: StreamPeriod) { p.retrySeekUs = UNSET }
        fun getPendingSeekUs(p: StreamPeriod): Long = p.pendingSeekUs
        fun getRequestedSeekUs(p: StreamPeriod): Long = p.requestedSeekUs
        fun getRetrySeekUs(p: StreamPeriod): Long = p.retrySeekUs
        // After a retry the loads resume from where they stopped, unless that is the start.
        fun shouldSeekAfterRetry(p: StreamPeriod): Boolean = p.retrySeekUs > 0

        /**
         * Returns the loadable of the first wrapper whose track Uri equals uri, or null when no
         * wrapper matches, including when the list is empty.
         */
        fun findLoadable(p: StreamPeriod, uri: Uri): DataLoadable? =
            p.loaderWrappers.firstOrNull { it.loadInfo.getTrackUri() == uri }?.loadInfo?.loadable

        // Switches to TCP: each load is cancelled and restarted on a TCP channel, to resume at the
        // buffered position.
        fun retryWithTcp(p: StreamPeriod) {
            // Captured before anything is cancelled, so a pending seek position takes precedence
            // over bufferedUs, just as getBufferedPositionUs reports.
            p.retrySeekUs = p.getBufferedPositionUs()
            // Must be set before the loop, because getChannelFactory reads it for each new
            // wrapper; setting it afterwards would give the replacements the UDP name.
            p.usingTcp = true
            for (i in p.loaderWrappers.indices) {
                val old = p.loaderWrappers[i]
                old.cancelLoad()
                // The replacement keeps the old track and index but gets a fresh DataLoadable, so
                // a timestamp or sequence number set on the old loadable does not carry over.
                p.loaderWrappers[i] = LoaderWrapper(p, old.track, old.index, getChannelFactory(p))
                p.loaderWrappers[i].startLoading()
            }
        }
    }
}
