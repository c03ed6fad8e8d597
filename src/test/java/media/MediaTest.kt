/*
 * Robolectric tests for video render callbacks, sample period preparation, image capabilities,
 * codec calls recorded by a shadow, and XML manifest parsing, each driven through AdapterHolder or
 * TypedDelegate.
 */
package media

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.net.Uri
import android.os.*
import android.view.Surface
import app.delegate.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import video.*

val got = ArrayList<Any>()

/**
 * Shadow MediaCodec that records the arguments of queue and parameter calls into got as text, so
 * tests can compare exactly what reached the codec.
 */
@Implements(MediaCodec::class)
class RecCodec : ShadowMediaCodec() {
    override fun native_queueInputBuffer(i: Int, o: Int, s: Int, t: Long, f: Int) { got += "$i $o $s $t $f" }
    fun native_queueSecureInputBuffer(i: Int, o: Int, c: MediaCodec.CryptoInfo, t: Long, f: Int) { got += "$i $o $t $f" }
    // Records only the first key and value.
    fun setParameters(k: Array<String>, v: Array<Any>) { got += "${k[0]} ${v[0]}" }
}

@RunWith(RobolectricTestRunner::class)
class MediaTest {
    @Test
    fun renderStart() {
        var seen: Surface? = null
        // The listener keeps the surface it is called with, for comparison once the main looper
        // has run.
        val r = VideoRenderer(EventDispatcher(Handler(Looper.getMainLooper())) { s, _ -> seen = s })
        val ah = AdapterHolder(r, 0)
        // With no output surface set, notifyRenderStart throws IllegalStateException.
        assertThrows(IllegalStateException::class.java, ah::notifyRenderStart)
        r.outputSurface = Surface(SurfaceTexture(0))
        ah.notifyRenderStart()
        // Runs the posted callback; until then, the listener has not been called.
        ShadowLooper.idleMainLooper()
        assertSame(r.outputSurface, seen)
        assertTrue(r.renderedFirstFrame)
        ah.notifyEnd()
        // notifyEnd counts one dropped output buffer.
        assertEquals(1, r.droppedOutputBuffers)
    }

    @Test
    fun completeLoad() {
        // Three distinct outputs, so the order of the flattened groups can be checked.
        val t = List<TrackOutput>(3) { object : TrackOutput {} }
        var c = ""
        val cb = object : SampleMediaPeriod.Callback {
            override fun onPrepared(period: SampleMediaPeriod) { c += "p" }
            override fun registerListener(period: SampleMediaPeriod) { c += "l" }
        }
        fun wrapper(ok: Boolean, vararg x: TrackOutput) = TrackStreamWrapper(playback.TrackGroupArray(arrayOf(*x)), ok)
        val w = wrapper(true, t[0])
        val p = SampleMediaPeriod(cb, listOf(w, wrapper(true, t[1], t[2])))
        val td = TypedDelegate(p, 0)
        // A second completeLoad must not prepare again: c ends as pl, not ppl.
        td.completeLoad()
        td.completeLoad()
        td.registerListener(w)
        val g = p.trackGroups!!
        // Track groups come out flattened in wrapper order: t[0], then t[1] and t[2].
        assertEquals(t, List(g.length) { g[it] })
        assertEquals("pl", c)
        // A wrapper built with false makes completeLoad throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { TypedDelegate(SampleMediaPeriod(cb, listOf(wrapper(false))), 0).completeLoad() }
    }

    @Test
    fun imageCaps() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        // At SDK 35, png and heic report 4, while a video type or a null type reports 0.
        assertEquals(listOf(4, 4, 0, 0), listOf("image/png", "image/heic", "video/avc", null).map { TypedDelegate(0).getImageCapabilities(TrackFormat(it)) })
    }

    @Test
    @Config(shadows = [RecCodec::class])
    fun codecQueue() {
        // With RecCodec as the shadow, the queue calls made here land in got.
        val td = TypedDelegate(MediaCodec.createByCodecName("c"), 0)
        td.queueInputBuffer2(1, 10, 20, 4)
        td.queueSecureInputBuffer2(2, decoder.CryptoData(MediaCodec.CryptoInfo()), 30, 1)
        td.setParameters2(Bundle().apply { putInt("k", 5) })
        // Both queue calls pass offset 0, so the lines read index, 0, then size, time and flags,
        // and setParameters records k and 5.
        assertEquals(listOf("1 0 10 20 4", "2 0 30 1", "k 5"), got)
    }

    @Test
    fun parseXml() {
        // Parses a string as a manifest from an empty Uri.
        fun parse(s: String) = TypedDelegate(19).parseXml(Uri.EMPTY, datasource.SourceInputStream(s.byteInputStream()))
        val m = parse("<M a='1'><P b='2'/></M>") as manifest.Manifest
        // Elements are listed in document order, each with its attributes.
        assertEquals("[(M, {a=1}), (P, {b=2})]", "${m.elements.map { it.name to it.attributes }}")
        // Mismatched tags raise a ParserException marked as malformed content.
        assertTrue(assertThrows(ParserException::class.java) { parse("<a></b>") }.contentIsMalformed)
    }
}
