/*
 * Drives a StreamPeriod through an AdapterHolder built with kind 6. It checks load error retry
 * choices, the switch to TCP loaders, seek bookkeeping when track timings arrive, error routing,
 * posted preparation, header building and timeline updates. setUp creates a fresh period whose
 * listener appends each loader's loading flag and the timing on every refresh, or "unsupported"
 * when seeking is refused. Tests read the order of these callbacks from ev.
 */
package streaming

import android.net.Uri
import android.os.Looper
import app.delegate.AdapterHolder
import app.delegate.StreamException
import app.delegate.TypedDelegate
import java.io.IOException
import java.net.BindException
import loader.Loader
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rtsp.SourceTimeline
import rtsp.StreamSource
import stream.*

private const val U = StreamPeriod.UNSET

@RunWith(RobolectricTestRunner::class)
class StreamingTest {
    private val ev = ArrayList<Any?>()
    private lateinit var p: StreamPeriod
    private lateinit var h: AdapterHolder

    private fun uri(s: String) = Uri.parse("rtsp://h/$s")

    private fun setUp(vararg tracks: String) {
        p = StreamPeriod(object : StreamPeriod.Listener {
            override fun onTimingRefreshed(timing: SessionTiming?) {
                ev.add(p.loaderWrappers.map { it.loading })
                ev.add(timing)
            }
            override fun onSeekingUnsupported() { ev += "unsupported" }
        })
        h = AdapterHolder(p, 6)
        h.prepareTracks(null, tracks.map { MediaTrack(uri(it)) })
    }

    @Test fun loadErrors() {
        setUp()
        val l = DataLoadable(MediaTrack(uri("a")))
        val e = IOException("x")
        // Before preparation, an I/O error becomes the preparation error and is not retried.
        assertSame(Loader.DONT_RETRY, h.onLoadError(l, 0, 0, e, 1))
        assertSame(e, p.preparationError)
        p.prepared = true
        val bind = IOException(BindException())
        repeat(3) { assertSame(Loader.RETRY, h.onLoadError(l, 0, 0, bind, 1)) }
        // Once the period is prepared, an error caused by BindException is retried three times and
        // then given up.
        assertSame(Loader.DONT_RETRY, h.onLoadError(l, 0, 0, bind, 1))
        h.onLoadError(l, 0, 0, e, 1)
        assertEquals("rtsp://h/a", p.playbackError!!.message)
        // Other errors become a playback error whose message is the track URI and whose cause is
        // the original error.
        assertSame(e, p.playbackError!!.cause)
        val o = AdapterHolder(TimingSource(false, Any()), 7).onLoadError(TimingLoadable(), 0, 0, e, 1)
        assertSame(Loader.DONT_RETRY, o)
    }

    @Test fun loadFinished() {
        setUp("a", "b")
        h.onLoadFinished(p.loaderWrappers[0].loadInfo.loadable, 0, 0)
        val tcp = ArrayList(p.loaderWrappers)
        // The first finished load with nothing buffered swaps every loader for a new one on TCP,
        // and a later such finish leaves those loaders in place.
        assertEquals(listOf("TCP", "TCP"), tcp.map { it.channelFactory })
        h.onLoadFinished(tcp[1].loadInfo.loadable, 0, 0)
        assertEquals(tcp, p.loaderWrappers)
        p.bufferedUs = 5
        h.onLoadFinished(tcp[1].loadInfo.loadable, 0, 0)
        // With data buffered, a finish only stops that loader and moves the client to state 1.
        assertEquals(listOf(true, false), tcp.map { it.loading })
        assertEquals(1, p.client.state)
    }

    @Test fun prepareTracks() {
        setUp("a", "b")
        assertEquals(listOf(listOf(true, true), null), ev)
        assertEquals(listOf(0, 1), p.loaderWrappers.map { it.index })
    }

    @Test fun updateTracks() {
        setUp("a", "b")
        val (a, b) = p.loaderWrappers.map { it.loadInfo.loadable }
        val both = listOf(TrackTiming(uri("a"), 90, 5), TrackTiming(uri("b"), 91, 6))
        p.seekToUs(1000)
        p.seekToUs(2000)
        h.updateTracks(0, both)
        // Only the last seek, 2000, stays pending. Timings at position 0 set the RTP timestamp and
        // sequence number but no seek position.
        assertEquals(listOf<Any>(90L, 5, U, 2000L), listOf(a.rtpTimestamp, a.sequenceNumber, a.seekPositionUs, p.pendingSeekUs))
        h.updateTracks(2000, both)
        // Timings at the pending position give each track that seek position and clear the pending
        // seek.
        assertEquals(listOf<Any>(2000L, 91L, 6), listOf(b.seekPositionUs, b.rtpTimestamp, b.sequenceNumber))
        assertFalse(StreamPeriod.isSeekPending(p))
        p.retrySeekUs = 3000
        h.updateTracks(0, both)
        // A retry seek moves into the pending and requested seeks and is then cleared.
        assertEquals(listOf(3000L, 3000L, U), listOf(p.pendingSeekUs, p.requestedSeekUs, p.retrySeekUs))
        p.retrySeekUs = 4000
        h.updateTracks(0, both.take(1))
        assertEquals("unsupported", ev.last())
        assertTrue(p.discontinuity)
        // A track with no timing makes seeking unsupported, flags a discontinuity and clears all
        // three seek fields.
        assertEquals(listOf(U, U, U), listOf(p.pendingSeekUs, p.requestedSeekUs, p.retrySeekUs))
    }

    @Test fun handleAndSetError() {
        setUp("a")
        val s = StreamException("s", null)
        h.handleError(s)
        assertSame(s, p.playbackError)
        assertFalse(p.usingTcp)
        val t = TransportException("t")
        // The first transport error switches to TCP and keeps the earlier playback error. The
        // second, arriving when already on TCP, replaces it.
        h.handleError(t)
        assertTrue(p.usingTcp)
        assertSame(s, p.playbackError)
        h.handleError(t)
        assertSame(t, p.playbackError)
        h.setError("m", null)
        assertEquals("m", p.preparationError!!.message)
        h.setError("n", s)
        assertSame(s, p.preparationError!!.cause)
    }

    @Test fun postUpdate() {
        setUp()
        h.postUpdate()
        assertFalse(p.prepared)
        // The update is posted to the main looper, so preparation waits until the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(p.prepared)
    }

    @Test fun headers() {
        val d = TypedDelegate(3, "agent", "s1")
        d.addHeaders(listOf("cseq: 4", "Session: 12:34", "no colon", "x-my:v"))
        val m = d.newBuilder().headers
        // Known names get their standard case, lines without a colon are dropped, and each line is
        // split at its first colon with the value trimmed. Headers given to the constructor come
        // first.
        assertEquals(listOf("User-Agent", "CSeq", "Session", "x-my"), m.keys.toList())
        // Values collect per name, so CSeq holds the built 3 and the added 4.
        assertEquals(listOf(listOf("agent"), listOf("3", "4"), listOf("s1", "12:34")), m.values.take(3))
        assertEquals(listOf("User-Agent", "CSeq"), TypedDelegate(1, "a", null).newBuilder().headers.keys.toList())
    }

    @Test fun timeline() {
        val s = StreamSource()
        val d = TypedDelegate(s, 0)
        d.applyTimeline(SessionTiming(1000, 5000))
        // A start of 1000 ms and an end of 5000 ms give 4000 ms, or 4000000 µs, and a seekable
        // window. Resetting keeps the duration but turns off seeking.
        assertEquals(SourceTimeline(4000000, true, false, false), s.timeline)
        d.resetState()
        assertEquals(SourceTimeline(4000000, false, false, false), s.timeline)
        d.applyTimeline(SessionTiming(1000, U))
        // An unset end leaves the duration unset and marks the window live.
        assertEquals(listOf(U, false, true), s.timeline!!.run { listOf(durationUs, seekable, live) })
    }
}
