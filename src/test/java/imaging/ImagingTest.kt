/*
 * Robolectric tests for image and media helpers reached through AdapterHolder, TypedDelegate and
 * WorkmanagerCallHandler, where the kind passed to each constructor selects the behaviour under
 * test. They cover fetcher and loader creation, big-endian header reads, stream-to-file writes
 * through a pooled buffer, binary and package checks, stored picker results, raw resource opening,
 * and codec adapter choice by SDK level.
 */
package imaging

import android.content.Context
import android.content.pm.PackageInfo
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.Build
import android.util.SparseIntArray
import app.delegate.AdapterHolder
import app.delegate.TypedDelegate
import app.workmanager.CodecConfiguration
import app.workmanager.WorkmanagerCallHandler
import com.bumptech.glide.load.data.*
import encode.EncodeOptions
import header.EndOfFileException
import java.io.*
import loader.AssetModelLoader
import loader.DirectModelLoader
import loaders.*
import media.TrackFormat
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import pool.ArrayPool

@RunWith(RobolectricTestRunner::class)
class ImagingTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Builds a fresh handler on every call, so each case depends only on the kind it passes.
     */
    private fun wh(kind: Int) = WorkmanagerCallHandler(ctx, kind)
    /**
     * Reader over exactly the given bytes, so each case controls where the input ends.
     */
    private fun reader(vararg b: Byte) = AdapterHolder(ByteArrayInputStream(b), 0)

    @Test
    fun fetchers() {
        assertEquals(1, (AdapterHolder(0).createFetcher(ctx.assets, "a.png") as j_2).kind)
        assertEquals(0, (TypedDelegate(1).loadAsset(ctx.assets, "b") as j_2).kind)
        // The content fetcher must keep the very resolver it was built with.
        val f = TypedDelegate(ctx.contentResolver, 0).buildContentFetcher(Uri.EMPTY) as a_2
        assertSame(ctx.contentResolver, f.contentResolver)
    }

    @Test
    fun loaders() {
        // An empty registry, for loaders that need no other loader.
        val none = LoaderRegistry(emptyMap())
        val h = AdapterHolder(ctx.assets, 20)
        // Each loader must hold the exact object it was built from, checked with assertSame.
        assertSame(h, (h.createLoader(none) as ResourceLoader).fetcherFactory)
        assertSame(h, (AdapterHolder(h, 3).createLoader(none) as DelegatingLoader).holder)
        assertSame(ctx.assets, (TypedDelegate(ctx.assets, 24).buildLoader(none) as ResourceLoader).assetManager)
        val t = TypedDelegate(25)
        assertSame(t.delegate, (t.buildLoader(none) as AssetModelLoader).factory)
        // t, now kind 1, builds the Uri loader
        val reg = LoaderRegistry(mapOf((Uri::class.java to InputStream::class.java) to t.apply { kind = 1 }))
        // The resource loader must delegate to the Uri-to-InputStream entry found in the registry.
        val r = TypedDelegate(ctx.resources, 26).buildLoader(reg) as ResourceLoader
        assertSame(t, (r.delegate as DirectModelLoader).delegate)
        // Without that entry, the same build throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { TypedDelegate(ctx.resources, 26).buildLoader(none) }
    }

    @Test
    fun headerReading() {
        // Big-endian: 0x12 followed by 0x34 gives 0x1234, which is 4660.
        assertEquals(4660, reader(0x12, 0x34).readUnsignedShort())
        assertThrows(EndOfFileException::class.java) { reader().readShort() }
        // Asked for 4 bytes with only 2 available, readFully returns 2; with no bytes at all, it
        // throws.
        assertEquals(2, reader(1, 2).readFully(ByteArray(4), 4))
        assertThrows(EndOfFileException::class.java) { reader().readFully(ByteArray(4), 4) }
        // A stream whose skip never advances, so skipping has to fall back to reading bytes.
        val stalled = object : InputStream() {
            var left = 3
            override fun read() = if (left-- > 0) 7 else -1
            override fun skip(n: Long) = 0L
        }
        // Only 3 bytes exist, so skip(5) reports 3.
        assertEquals(3, AdapterHolder(stalled, 0).skip(5))
        // A negative count skips nothing.
        assertEquals(0, reader(1).skip(-1))
    }

    @Test
    fun writeStreamToFile() {
        val pool = ArrayPool()
        // Puts a 65536-byte buffer into the pool before the writes.
        val buffer = ByteArray(65536).also { pool.release(it) }
        val td = TypedDelegate(pool, 0)
        val file = File(ctx.cacheDir, "out")
        val o = EncodeOptions()
        assertTrue(td.writeStreamToFile(ByteArrayInputStream(byteArrayOf(1, 2)), file, o))
        assertArrayEquals(byteArrayOf(1, 2), file.readBytes())
        // A file path nested inside a regular file cannot be written, so the call returns false
        // instead of throwing.
        assertFalse(td.writeStreamToFile(ByteArrayInputStream(byteArrayOf(1)), File(file, "x"), o))
        // The same buffer comes back from the pool, so both writes returned what they borrowed,
        // including the one that failed.
        assertSame(buffer, pool.acquire(ByteArray::class.java, 65536))
    }

    @Test
    fun clearBuffer() {
        val h = AdapterHolder(9)
        // With kind 9, target is a SparseIntArray, which clearBuffer must empty.
        val a = h.target as SparseIntArray
        a.put(1, 2)
        h.clearBuffer()
        assertEquals(0, a.size())
    }

    @Test
    fun hasBinary() {
        assertTrue(WorkmanagerCallHandler.hasBinary("sh"))
        // A detected binary is logged with its path.
        assertTrue(ShadowLog.getLogs().any { it.msg.endsWith("/sh binary detected!") })
        assertFalse(WorkmanagerCallHandler.hasBinary("no-such"))
    }

    @Test
    fun hasRootManagementApp() {
        // Installs a package so that the check has a known match.
        shadowOf(ctx.packageManager).installPackage(PackageInfo().apply { packageName = "r.app" })
        assertTrue(wh(1).hasRootManagementApp(arrayListOf("no.app", "r.app")))
        assertFalse(wh(1).hasRootManagementApp(arrayListOf("no.app")))
    }

    @Test
    fun storePickerResult() {
        // Duplicate paths collapse in the stored string set, and the later all-null call leaves
        // the earlier values in place.
        wh(1).storePickerResult(arrayListOf("a", "b", "a"), "c", "m")
        wh(1).storePickerResult(null, null, null)
        val k = "flutter_image_picker_"
        val p = ctx.getSharedPreferences(k + "shared_preference", Context.MODE_PRIVATE)
        assertEquals(setOf("a", "b"), p.getStringSet(k + "image_path", null))
        assertEquals("c", p.getString(k + "error_code", null))
        assertEquals("m", p.getString(k + "error_message", null))
    }

    @Test
    fun rawResources() {
        val id = android.R.drawable.ic_delete
        // Kind 3 opens raw resources as AssetFileDescriptor, and kind 1 opens them as InputStream.
        assertEquals(AssetFileDescriptor::class.java, wh(3).getResourceType())
        val d = wh(3).openResource(ctx.resources, id, null) as AssetFileDescriptor
        wh(3).closeResource(d)
        // Once closeResource runs, the descriptor's file descriptor is no longer valid.
        assertFalse(d.fileDescriptor.valid())
        assertEquals(InputStream::class.java, wh(1).getResourceType())
        val s = wh(1).openResource(ctx.resources, id, null) as InputStream
        // The stream yields the same bytes as opening the raw resource directly.
        assertArrayEquals(ctx.resources.openRawResource(id).readBytes(), s.readBytes())
        wh(1).closeResource(s)
        assertThrows(IllegalStateException::class.java) { s.read() }
    }

    @Test
    fun createLoader() {
        // Registry whose Integer-to-InputStream loader is a kind 1 handler.
        val reg = LoaderRegistry(mapOf((Int::class.javaObjectType to InputStream::class.java) to wh(1)))
        // Kinds 3 and 4 each build a ResourceLoader that opens resources through the handler that
        // built it.
        for (k in 3..4) wh(k).let { assertSame(it, (it.createLoader(reg) as ResourceLoader).opener) }
        val r = wh(5).createLoader(reg) as ResourceLoader
        assertSame(ctx, (r.delegate as ContextLoader).context)
        // Kind 1 builds a ContextLoader directly, of kind 2, whereas kind 5 wraps one inside a
        // ResourceLoader.
        assertEquals(2, (wh(1).createLoader(reg) as ContextLoader).kind)
    }

    @Test
    fun createMediaCodecAdapter() {
        val cfg = CodecConfiguration(TrackFormat("video/avc"))
        // Sets SDK_INT through reflection so the adapter choice can be tested on both sides of an
        // SDK check.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 31)
        val a = wh(1).createMediaCodecAdapter(cfg)
        // At SDK 31 the adapter is asynchronous with codec synchronization, and video/avc maps to
        // track type 2.
        assertTrue(a.asynchronous && a.synchronizeCodec)
        assertEquals(2, a.trackType)
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        // At SDK 27 the adapter is no longer asynchronous.
        assertFalse(wh(1).createMediaCodecAdapter(cfg).asynchronous)
    }
}
