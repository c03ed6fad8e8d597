/*
 * Acts as one adapter for many unrelated callback interfaces: each instance holds a single untyped
 * delegate plus an integer kind, and each method casts the delegate to the type that method needs.
 * The constructors decide what the delegate is: a default object picked by kind, a dialog Uri, the
 * app's meta-data Bundle, a JSON source, or an RTSP header builder. Only buildLoader and
 * onComplete branch on kind; every other method assumes the constructor already stored the
 * matching delegate. If the delegate has the wrong type, the cast fails with ClassCastException on
 * the first call. For RTSP headers, build with the header constructor, then call addHeader or
 * addHeaders, then newBuilder.
 */
package app.delegate

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.media.MediaCodec
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import app.measurement.tasks.ConfigRefresher
import app.measurement.tasks.ConfigStore
import app.measurement.tasks.TaskRunner
import app.workmanager.WorkSupplier
import binding.Binding
import codec.InputBufferQueue
import collect.MultimapBuilder
import com.google.android.gms.internal.base.zac
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import component.ComponentHandle
import construction.InstanceConstructor
import datasource.SourceInputStream
import decoder.CryptoData
import encode.DataEncoder
import encode.EncodeOptions
import inject.InstanceProvider
import json.JsonFactory
import json.JsonSource
import kotlinx.coroutines.CancellableContinuation
import layout.LayoutCallback
import layout.ViewLayoutParams
import layout.ViewOffsetHelper
import lifecycle.Startable
import loader.AssetLoaderFactory
import loader.AssetModelLoader
import loader.DataSource
import loader.DirectModelLoader
import loader.FetcherFactory
import loader.LoaderRegistry
import loader.ModelLoader
import loader.ModelLoaderFactory
import loader.ResourceLoader
import loading.LoadableParser
import manifest.ManifestParser
import media.MimeTypes
import media.ParserException
import media.TrackFormat
import media.TrackOutput
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import pair.ValuePair
import playback.PlaybackEvent
import playback.PlaybackListener
import playback.TrackGroupArray
import pool.ArrayPool
import profile.DiagnosticsListener
import provision.ValueFactory
import renderer.Capabilities
import rtsp.RtspHeaders
import rtsp.SessionTiming
import rtsp.StreamSource
import sdk.SdkSettings
import settings.SettingsSource
import source.SourceHandle
import stream.StreamPeriod
import target.TargetHandle
import treebind.JsonElementWriter
import treebind.TypeAdapterHolder
import util.MediaUtil
import webdialog.DialogAction
import webdialog.WebDialogUris
import wrapper.HandleWrapper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TypedDelegate : PlaybackListener, ConfigRefresher, InputBufferQueue, OnCompleteListener<Any?>, WorkSupplier,
    ValueFactory, DiagnosticsListener, SettingsSource, LayoutCallback, Startable, LoadableParser,
    InstanceConstructor, com.google.gson.y_2, com.google.gson.q_2,
    DataSource, FetcherFactory, DataEncoder, ModelLoaderFactory,
    com.google.android.gms.common.api.internal.u_2 {
    /**
     * Picks the default delegate in the Int constructor and chooses branches in buildLoader and
     * onComplete; the other methods never read it.
     */
    @JvmField
    var kind: Int
    /**
     * The one backing object. It may be null: kind 9 stores null, and the Bundle and Context
     * constructors store null before filling it in.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Chooses a default delegate from kind. Header methods need kind 10's MultimapBuilder,
     * parseXml needs kind 19's parser factory, and buildLoader's kind 25 branch needs the
     * AssetLoaderFactory. Any kind not listed gets an empty ConcurrentLinkedQueue.
     */
    constructor(kind: Int) : this(
        when (kind) {
            5 -> SlotState(2)
            9 -> null
            10 -> MultimapBuilder(18)
            // A factory failure is rethrown unchecked, so kind 19 fails at construction instead of
            // on the first parseXml call.
            19 -> try {
                XmlPullParserFactory.newInstance()
            } catch (e: XmlPullParserException) {
                throw RuntimeException("Couldn't create XmlPullParserFactory instance", e)
            }
            25 -> AssetLoaderFactory(7)
            else -> ConcurrentLinkedQueue<Any>()
        },
        kind
    )

    /**
     * Every other constructor ends up here, so kind and delegate are always both set.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    constructor(bundle: Bundle?, action: String) : this(null, 4) {
        // A null bundle becomes an empty one, so buildUri always gets a parameter Bundle.
        val extrasOrEmpty = bundle ?: Bundle()
        val dialogAuthActions = DialogAction.values().map { it.value }
        // Actions named in DialogAction use a fixed host and a bare "/dialog/<action>" path. Any
        // other action uses the configured dialog authority and puts the SDK API version before
        // the path.
        val dialogUri = if (dialogAuthActions.contains(action)) {
            WebDialogUris.buildUri(
                "fb.gg",
                "/dialog/$action",
                extrasOrEmpty
            )
        } else {
            WebDialogUris.buildUri(
                WebDialogUris.getDialogAuthority(),
                SdkSettings.getApiVersion() + "/dialog/" + action,
                extrasOrEmpty
            )
        }
        this.delegate = dialogUri
    }

    /**
     * Uses kind 14. The stored Bundle is what getSessionsEnabled, getSamplingRate and
     * getRestartTimeout read.
     */
    constructor(context: Context) : this(null, 14) {
        val ai = context.packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA
        )
        val metaData = ai.metaData
        // Missing meta-data is replaced by Bundle.EMPTY, so the Bundle readers can call
        // containsKey without a null check.
        delegate = metaData ?: Bundle.EMPTY
    }

    /**
     * Uses kind 12. The delegate is whatever JsonFactory builds from the source.
     */
    constructor(dataSource: JsonSource) : this(JsonFactory.create(dataSource), 12)

    // Starts with the User-Agent, CSeq and optional Session headers
    constructor(cSeq: Int, userAgent: String, session: String?) : this(10) {
        // The three headers go into the kind 10 MultimapBuilder in this order, before anything
        // added later.
        addHeader("User-Agent", userAgent)
        addHeader("CSeq", cSeq.toString())
        if (session != null) {
            addHeader("Session", session)
        }
    }

    fun addHeader(key: String, value: String) {
        // Both key and value lose leading and trailing characters at or below space, control
        // characters included. The key is then normalized so different spellings of one header map
        // to a single name.
        val k = RtspHeaders.normalizeName(key.trim { it <= ' ' })
        val v = value.trim { it <= ' ' }
        val builder = this.delegate as MultimapBuilder
        builder.put(k, v)
    }

    override fun start() {}

    override fun shutdown() {}

    fun addHeaders(headerLines: List<String>) {
        for (headerLine in headerLines) {
            // The split uses limit 2, so only the first colon separates name from value. "Range:
            // npt=0-" gives "Range" and "npt=0-", and "X:a:b" keeps "a:b" whole. A line with no
            // colon is skipped without error.
            val headerPair = headerLine.split(Regex(":\\s?"), limit = 2)
            if (headerPair.size == 2) {
                addHeader(headerPair[0], headerPair[1])
            }
        }
    }

    /**
     * Passes this object itself, so RtspHeaders sees every header added so far.
     */
    fun newBuilder(): RtspHeaders {
        return RtspHeaders(this)
    }

    fun completeLoad() {
        val loadState = delegate as SampleMediaPeriod
        // Each wrapper's completion lowers the pending count. Only the call that brings it to zero
        // or below builds the track groups; earlier calls return at once.
        if (--loadState.pendingPrepareCount > 0) return
        val writers = loadState.sampleStreamWrappers
        // Two passes are made: one totals the groups to size the array exactly, one fills it. For
        // example, wrappers with 2 and 3 groups give an array of 5, filled at slots 0–1, then 2–4.
        var numTracks = 0
        for (writer in writers) {
            writer.assertPrepared()
            numTracks += writer.trackGroups.length
        }
        val tracks = arrayOfNulls<TrackOutput>(numTracks)
        var trackIndex = 0
        for (writer in loadState.sampleStreamWrappers) {
            writer.assertPrepared()
            val numWriterTracks = writer.trackGroups.length
            for (i in 0 until numWriterTracks) {
                writer.assertPrepared()
                tracks[trackIndex++] = writer.trackGroups.get(i)
            }
        }
        // requireNoNulls throws if a slot stayed empty. The counting pass fills every slot, so it
        // passes as long as the groups don't change between passes.
        val trackGroupArray = TrackGroupArray(tracks.requireNoNulls())
        loadState.trackGroups = trackGroupArray
        // The callback runs only after trackGroups is assigned, so it reads the finished array.
        loadState.callback.onPrepared(loadState)
    }

    fun resetState() {
        val state = delegate as StreamSource
        state.seekable = false
        state.notifyTimelineChanged()
    }

    fun applyTimeline(timing: SessionTiming) {
        val startMs = timing.startTimeMs
        val endMs = timing.stopTimeMs
        // Stop minus start, in milliseconds, is passed through msToUs. For example, start 1000 and
        // stop 5000 give msToUs(4000). An unset stop time leaves the duration unset.
        val durationUs = MediaUtil.msToUs(if (endMs == StreamPeriod.UNSET) endMs else endMs - startMs)
        val state = delegate as StreamSource
        state.durationUs = durationUs
        // StreamPeriod.UNSET marks an unset stop time
        state.seekable = endMs != StreamPeriod.UNSET
        // live is always the opposite of seekable: an unset stop time means live and not seekable.
        // Placeholder is cleared because real timing has now arrived.
        state.live = endMs == StreamPeriod.UNSET
        state.placeholder = false
        state.notifyTimelineChanged()
    }

    fun toJsonTree(value: Any?): JsonElement {
        val gson = (delegate as TypeAdapterHolder).gson
        // Null returns JsonNull.INSTANCE directly and never reaches gson.
        if (value == null) {
            return JsonNull.INSTANCE
        }
        // Serializing with value.javaClass uses the runtime class, so fields of a subclass are
        // written, not just those of the declared type.
        val writer = JsonElementWriter()
        gson.toJson(value, value.javaClass, writer)
        return writer.get()
    }

    // Image formats the platform can decode at the current SDK level
    fun getImageCapabilities(format: TrackFormat): Int {
        // There are three outcomes. A null or non-image MIME type gives create(0,…). A supported
        // image gives create(4,…). An image type the SDK check rejects, or any other image type,
        // falls through to create(1,…). For example, "image/heic" on SDK 25 returns create(1,…).
        val mimeType = format.sampleMimeType
        if (mimeType != null && MimeTypes.isImage(mimeType)) {
            val sdkInt = MediaUtil.sdkInt
            when (mimeType) {
                "image/avif" -> if (sdkInt >= 34) {
                    return Capabilities.create(4, 0, 0, 0)
                }
                "image/heic", "image/heif" -> if (sdkInt >= 26) {
                    return Capabilities.create(4, 0, 0, 0)
                }
                "image/jpeg", "image/webp", "image/bmp", "image/png" ->
                    return Capabilities.create(4, 0, 0, 0)
            }
            return Capabilities.create(1, 0, 0, 0)
        }
        return Capabilities.create(0, 0, 0, 0)
    }

    override fun setParameters2(bundle: Bundle) {
        (delegate as MediaCodec).setParameters(bundle)
    }

    /**
     * Gets a parcel from the service, writes the delegate into it with zac.zac, and sends it with
     * code 1. The task result is set to null right after sending, without waiting for any reply.
     */
    override fun accept(client: Any?, completionSource: Any?) {
        val gmsClient = client as RemoteClient
        val source = completionSource as TaskCompletionSource<Any?>
        val service = gmsClient.getService() as RemoteService
        val parcel = service.zaa()
        zac.zac(parcel, delegate as com.google.android.gms.common.internal.w_2)
        service.zad(1, parcel)
        source.setResult(null)
    }

    /**
     * The offset is always 0. Crypto parameters come from the platform CryptoInfo inside
     * cryptoData.
     */
    override fun queueSecureInputBuffer2(index: Int, cryptoData: CryptoData, presentationTimeUs: Long, flags: Int) {
        val cryptoInfo = cryptoData.frameworkCryptoInfo
        (delegate as MediaCodec).queueSecureInputBuffer(
            index, 0, cryptoInfo, presentationTimeUs, flags
        )
    }

    /**
     * The offset is always 0, so size counts bytes from the start of the buffer at index.
     */
    override fun queueInputBuffer2(index: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (delegate as MediaCodec).queueInputBuffer(
            index, 0, size, presentationTimeUs, flags
        )
    }

    // The enum type is only known at runtime; the class cast is erased
    @Suppress("UNCHECKED_CAST")
    override fun construct(): Any {
        val type = delegate as Type?
        if (type !is ParameterizedType) {
            // The delegate must be a ParameterizedType whose first argument is a Class, as in
            // EnumSet<E>. Anything else throws JsonIOException.
            throw JsonIOException("Invalid EnumSet type: $type")
        }
        // Only the first type argument is used. EnumSet<Color> gives an empty set of Color; a
        // wildcard or type-variable argument is not a Class and throws.
        val elementType = type.actualTypeArguments[0]
        if (elementType !is Class<*>) {
            throw JsonIOException("Invalid EnumSet type: $type")
        }
        return EnumSet.noneOf(elementType as Class<Nothing>)
    }

    override fun resetSessionConfig() {
        (delegate as TaskRunner).state.config = ConfigStore.current().config
    }

    override fun getSessionsEnabled(): Boolean? {
        val bundle = delegate as Bundle
        // containsKey is checked first, so a missing key returns null and a stored false returns
        // false. getBoolean alone would give false for both.
        if (bundle.containsKey("firebase_sessions_enabled")) {
            return bundle.getBoolean("firebase_sessions_enabled")
        }
        return null
    }

    override fun flush() {}

    override fun getSamplingRate(): Double? {
        val bundle = delegate as Bundle
        // A missing key returns null rather than the 0.0 that getDouble would return.
        if (bundle.containsKey("firebase_sessions_sampling_rate")) {
            return bundle.getDouble("firebase_sessions_sampling_rate")
        }
        return null
    }

    override fun get(): Any? {
        // The provider's value must be a ComponentHandle; it is returned wrapped rather than bare.
        val optional = (delegate as InstanceProvider).get() as ComponentHandle
        return HandleWrapper(optional)
    }

    override fun getAvailableHeight(): Int {
        val helper = delegate as ViewOffsetHelper
        // Height minus bottom padding, e.g. 500 − 16 = 484.
        return helper.height - helper.getPaddingBottom()
    }

    override fun writeStreamToFile(data: Any?, file: File, options: EncodeOptions): Boolean {
        val inputStream = data as InputStream
        val byteArrayPool = delegate as ArrayPool
        // A 65536-byte buffer is borrowed from the pool and returned in finally on both the
        // success and failure paths.
        val buffer = byteArrayPool.acquire(ByteArray::class.java, 65536) as ByteArray
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            var bytesRead: Int
            // read returns -1 at end of stream and may fill less than the buffer, so only
            // bytesRead bytes are written each time.
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                fos.write(buffer, 0, bytesRead)
            }
            fos.close()
            // Nulled after a successful close, so finally doesn't close it a second time. On
            // IOException, finally closes it and ignores any failure from that close.
            fos = null
            true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
            false
        } finally {
            fos?.let {
                try {
                    it.close()
                } catch (closeException: IOException) {
                }
            }
            byteArrayPool.release(buffer)
        }
    }

    override fun buildContentFetcher(model: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(
            delegate as ContentResolver, model,
            1
        )
    }

    override suspend fun suspendUnit() {
    }

    override fun getTopOffset(child: View): Int {
        val lp = child.layoutParams as ViewLayoutParams
        // Subtracts the decoration inset and margin, e.g. top 100, inset 8, margin 4 gives 88.
        return child.top - lp.decorInsets.top - lp.topMargin
    }

    override fun buildLoader(registry: LoaderRegistry): ModelLoader {
        // Kinds 24, 25 and 26 build specialized loaders; any other kind wraps this object in a
        // DirectModelLoader.
        when (kind) {
            24 -> {
                val assetManager = delegate as AssetManager
                return ResourceLoader(0, assetManager, this)
            }
            25 -> {
                val loader = delegate as AssetLoaderFactory
                return AssetModelLoader(loader, 1)
            }
            26 -> {
                // For kind 26, the registry supplies a Uri-to-InputStream loader. ResourceLoader
                // pairs it with the delegate Resources.
                val modelLoader = registry.build(Uri::class.java, InputStream::class.java)
                val resources = delegate as Resources
                return ResourceLoader(resources, modelLoader)
            }
            else -> {
                return DirectModelLoader(this)
            }
        }
    }

    override fun onDestroy() {}

    override fun createDelegate(): Any {
        // The pair must hold a SourceHandle first and a TargetHandle second, or the casts throw.
        val params = delegate as ValuePair
        return Binding(
            params.first as SourceHandle,
            params.second as TargetHandle
        )
    }

    override fun onComplete(task: Task<Any?>) {
        // Kind 6 turns task completion into a coroutine resume: an exception resumes with failure,
        // cancellation with no exception cancels, and anything else resumes with the result. The
        // exception is checked first because reading task.result on a failed task throws.
        if (kind == 6) {
            val exception = task.exception
            val cont = delegate as CancellableContinuation<Any?>
            if (exception == null) {
                if (task.isCanceled) {
                    cont.cancel(null)
                } else {
                    cont.resumeWith(Result.success(task.result))
                }
            } else {
                cont.resumeWith(Result.failure(exception))
            }
        } else {
            // Any other kind only counts down the latch; waiters are released whether the task
            // succeeded, failed or was cancelled.
            val latch = delegate as CountDownLatch
            latch.countDown()
        }
    }

    override fun parseXml(uri: Uri, inputStream: SourceInputStream): Any? {
        try {
            // Each call gets a fresh parser from the shared factory. A null encoding lets the
            // parser detect it from the stream.
            val xpp = (delegate as XmlPullParserFactory).newPullParser()
            xpp.setInput(inputStream, null)
            val manifestParser = ManifestParser(uri.toString())
            return manifestParser.parse(xpp)
        } catch (e: XmlPullParserException) {
            // XML syntax errors become a malformed ParserException; IOException from the stream
            // passes through unchanged.
            throw ParserException.createMalformed(null, e)
        }
    }

    override fun loadAsset(assetManager: AssetManager, fileName: String): com.bumptech.glide.load.data.e_2 {
        // Ignores the delegate and works only from the arguments.
        return com.bumptech.glide.load.data.j_2(
            assetManager,
            fileName, 0
        )
    }

    override fun getRestartTimeout(): Duration? {
        val bundle = delegate as Bundle
        if (bundle.containsKey("firebase_sessions_sessions_restart_timeout")) {
            // The stored integer is read as seconds, e.g. 1800 becomes a 30-minute Duration.
            return bundle.getInt("firebase_sessions_sessions_restart_timeout")
                .toDuration(DurationUnit.SECONDS)
        }
        return null
    }

    override fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun reportResultCode(resultCode: Int, args: Any?) {
        // Codes not listed map to an empty string, which is still logged.
        val resultCodeToString = when (resultCode) {
            ProfileInstaller.RESULT_INSTALL_SUCCESS -> "RESULT_INSTALL_SUCCESS"
            ProfileInstaller.RESULT_ALREADY_INSTALLED -> "RESULT_ALREADY_INSTALLED"
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> "RESULT_UNSUPPORTED_ART_VERSION"
            ProfileInstaller.RESULT_NOT_WRITABLE -> "RESULT_NOT_WRITABLE"
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            ProfileInstaller.RESULT_IO_EXCEPTION -> "RESULT_IO_EXCEPTION"
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> "RESULT_PARSE_EXCEPTION"
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Not-found, IO and parse results log at error level with args as the Throwable, so for
        // these codes args must be a Throwable or null. All other results log at debug level.
        if (resultCode == ProfileInstaller.RESULT_IO_EXCEPTION || resultCode == ProfileInstaller.RESULT_PARSE_EXCEPTION ||
            resultCode == ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND) {
            Log.e("ProfileInstaller", resultCodeToString, args as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultCodeToString)
        }
        (delegate as ProfileInstallReceiver).resultCode = resultCode
    }

    override fun getChildAt(i: Int): View {
        val helper = delegate as ViewOffsetHelper
        return helper.getChildAt(i)
    }

    override fun getParentStart(): Int {
        // The parent's start edge is its top padding, the counterpart of getAvailableHeight's
        // bottom limit.
        return (delegate as ViewOffsetHelper).getPaddingTop()
    }

    override fun registerListener(event: PlaybackEvent) {
        val listener = event as TrackStreamWrapper
        val period = delegate as SampleMediaPeriod
        // Registers the period itself with its callback; the event argument only goes through a
        // cast.
        period.callback.registerListener(period)
    }

    override fun getBottomOffset(child: View): Int {
        val lp = child.layoutParams as ViewLayoutParams
        // Adds the bottom decoration inset and margin to the child's bottom, e.g. 300 + 8 + 4
        // gives 312.
        return child.bottom + lp.decorInsets.bottom + lp.bottomMargin
    }
}
