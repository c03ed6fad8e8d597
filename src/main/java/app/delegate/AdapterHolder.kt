/*
 * AdapterHolder is one adapter that implements many callback and factory interfaces, and its
 * integer type code decides what the shared target field holds and which methods make sense. Each
 * method casts target to the type it expects, so calling a method whose cast does not match the
 * constructor's type fails with ClassCastException. The methods cover several unrelated jobs:
 * releasing a latch when a task ends, building objects by reflection, reading bytes from an
 * InputStream, handling stream load callbacks against a StreamPeriod, registering schema
 * migrations, and converting JSON. The messaging helpers at the end open their SharedPreferences
 * into target lazily, on first use, when target starts as null.
 */
package app.delegate

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.os.SystemClock
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.View

import appcontext.ContextHolder

import apps.AppInstance

import auth.ActionSettings
import auth.ActionSettingsBuilder
import auth.TokenResult

import collect.JsonFactory
import collect.JsonSource

import com.bumptech.glide.load.data.e_2
import com.bumptech.glide.load.data.j_2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonIOException

import config.Septet

import construction.InstanceAllocator
import construction.InstanceConstructor

import core.ContextClient
import core.Options

import header.ByteReader
import header.EndOfFileException

import inject.InstanceProvider

import layout.LayoutCallback
import layout.ViewLayoutParams
import layout.ViewOffsetHelper

import listener.CompletionListener

import loader.LoadErrorAction
import loader.Loadable
import loader.Loader
import loader.LoaderCallback

import loaders.DelegatingLoader

import migration.SchemaMigration

import model.DataSource
import model.FetcherFactory
import model.LoaderRegistry
import model.ModelCache
import model.ModelLoader
import model.ResourceLoader

import module.ComponentModule

import pool.ObjectPool

import reflection.ReflectionSupport

import render.RenderListener

import runtime.Scheduler
import runtime.ServiceRuntime
import runtime.Uploader

import source.UpdateListener

import stream.DataLoadable
import stream.LoaderWrapper
import stream.MediaTrack
import stream.PeriodTask
import stream.SessionTiming
import stream.StreamPeriod
import stream.TimingLoadable
import stream.TimingSource
import stream.TrackTiming
import stream.TransportException

import task.TaskHolder

import user.UserRecord

import util.Checks

import video.FrameListener
import video.FrameRenderedTask
import video.VideoRenderer

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.BindException
import java.util.ArrayList
import java.util.EnumMap
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Shared adapter whose behaviour is selected by [type]; [target] holds the object it works on.
class AdapterHolder(
    @JvmField var target: Any?,
    @JvmField val type: Int
) : OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener, LoaderCallback, UpdateListener,
    LayoutCallback, InstanceProvider, InstanceConstructor, RenderListener, DataSource, FetcherFactory, Continuation<Any?, Any?>, ByteReader, FrameListener {

    /**
     * Wraps the context in a ContextClient and stores it as the target under type code 14.
     */
    constructor(context: Context) : this(ContextClient(context), 14)

    // Picks the initial target for the given type
    constructor(type: Int) : this(
        when (type) {
            // Type 2 gets a latch with a count of 1, so whichever of onSuccess, onFailure or
            // onCanceled fires first releases every waiter. Type 12 starts with a null target,
            // which getPreferences later replaces. Any code not listed here gets DefaultStore(5).
            1 -> SparseArray<Any?>()
            2 -> CountDownLatch(1)
            4 -> ConcurrentHashMap<Any, Any?>()
            9 -> SparseIntArray()
            12 -> null
            13 -> LinkedHashMap<Any, Any?>()
            19 -> ObjectPool(15)
            21 -> ModelCache(500L)
            // Type 23 nests an AdapterHolder(21), whose own target is ModelCache(500L). This
            // nested holder is what the default branch of createLoader casts target to and hands
            // to DelegatingLoader.
            23 -> AdapterHolder(21)
            25 -> CopyOnWriteArrayList<Any?>()
            else -> DefaultStore(5)
        },
        type
    )

    /**
     * Stores the client as the target under type 3. It then registers a CompletionListener bound
     * to this holder with the task holder's delegate, so completion is reported back through this
     * object.
     */
    constructor(source: TaskHolder, client: ContextClient) : this(client, 3) {
        val listener = CompletionListener(this, 1)
        source.delegate.zzC(listener)
    }

    /**
     * Continuation step that takes the TokenResult from the finished task and looks up the
     * FirebaseAuth instance for the app named by the UserRecord target. It builds ActionSettings
     * carrying the tenant id only when one is present and otherwise passes null. The call's return
     * value becomes the result of the continued task.
     */
    override fun then(task: Task<Any?>): Any? {
        val authResult = task.result as TokenResult
        val firebaseAuth = FirebaseAuth.getInstance(AppInstance.getInstance((target as UserRecord).appName))
        val credential = authResult.token

        // checkNotEmpty rejects a null or empty token with IllegalArgumentException before the
        // token is used.
        Preconditions.checkNotEmpty(credential)
        Preconditions.checkNotNull(credential)
        val tenantId = firebaseAuth.i
        val settings: ActionSettings?
        if (tenantId != null) {
            settings = ActionSettings(ActionSettingsBuilder())
            settings.tenantId = tenantId
        } else {
            settings = null
        }
        return firebaseAuth.e.zza(firebaseAuth.a, settings, credential)
    }

    /**
     * All three task outcomes count down the same latch. A thread waiting on it is therefore
     * released whether the task succeeded, failed or was cancelled, and must check the task itself
     * to learn which.
     */
    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override fun onFailure(exception: Exception) {
        (target as CountDownLatch).countDown()
    }

    override fun onSuccess(result: Any?) {
        (target as CountDownLatch).countDown()
    }

    override fun createFetcher(manager: AssetManager, filename: String): e_2 =
        j_2(manager, filename, 1)

    /**
     * Type 16 allocates an instance of a raw class without running a constructor. Type 17 builds
     * an EnumMap. Every other type invokes a stored no-argument Constructor.
     */
    override fun construct(): Any? {
        when (type) {
            16 -> {
                val rawType = target as Class<*>
                try {
                    return InstanceAllocator.DEFAULT.allocate(rawType)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of $rawType." +
                                " Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args" +
                                " constructor may fix this problem.", e
                    )
                }
            }
            17 -> {
                val type = target as Type
                // Only a parameterized type carries the key class an EnumMap needs. For
                // EnumMap<Color, String>, keyType is Color.class and the result is
                // EnumMap(Color.class). A raw EnumMap, or a key given as a wildcard or type
                // variable, raises JsonIOException instead.
                if (type !is ParameterizedType) {
                    throw JsonIOException(
                        "Invalid EnumMap type: $type"
                    )
                } else {
                    val keyType = type.actualTypeArguments[0]
                    return if (keyType is Class<*>) {
                        @Suppress("UNCHECKED_CAST")
                        EnumMap<Nothing, Any?>(keyType as Class<Nothing>)
                    } else {
                        throw JsonIOException(
                            "Invalid EnumMap type: " + type.toString()
                        )
                    }
                }
            }
            else -> {
                val constructor = target as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException("Failed to invoke constructor '${ReflectionSupport.describe(constructor)}' with no args", e)
                } catch (e: InvocationTargetException) {
                    // The InvocationTargetException is unwrapped to its cause, so the exception
                    // thrown inside the constructor body is the one that appears in the wrapper.
                    throw RuntimeException("Failed to invoke constructor '${ReflectionSupport.describe(constructor)}' with no args", e.cause)
                } catch (e: IllegalAccessException) {
                    ReflectionSupport.accessor
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.10). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }
        }
    }

    override fun createLoader(registry: LoaderRegistry): ModelLoader =
        when (type) {
            // Type 20 reads from assets and passes this holder as the fetcher factory, so
            // createFetcher supplies a fetcher for each asset file name.
            20 -> ResourceLoader(0, target as AssetManager, this)
            else -> DelegatingLoader(target as AdapterHolder)
        }

    /**
     * InputStream.skip may skip fewer bytes than asked, or none, so this loops. When skip makes no
     * progress, a single read() tells a stall apart from end of stream. For example, skip(10) on a
     * stream with 4 bytes left: skip returns 4, then 0, then read() returns -1, so the loop breaks
     * and the method returns 10 - 6 = 4. A negative request returns 0 without touching the stream.
     */
    override fun skip(skip: Long): Long {
        if (skip < 0) {
            return 0
        }
        var bytesSkipped = skip
        while (bytesSkipped > 0) {
            val skipped: Long = (target as InputStream).skip(bytesSkipped)
            if (skipped > 0) {
                bytesSkipped -= skipped
            } else {
                if ((target as InputStream).read() == -1) {
                    break // EOF
                } else {
                    bytesSkipped -= 1
                }
            }
        }

        return skip - bytesSkipped
    }

    override fun onLoadError(
        loadable: Loadable?,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int
    ): LoadErrorAction? {
        when (type) {
            6 -> {
                val loadable = loadable as DataLoadable
                val player = (target as StreamPeriod)
                // Errors that arrive before preparation are kept as the preparation error and are
                // never retried.
                if (!player.prepared) {
                    player.preparationError = error
                } else if (error.cause is BindException) {
                    // The counter is checked before it is incremented, so a BindException is
                    // retried while the count was 0, 1 or 2, which is three retries. The fourth
                    // one falls through to DONT_RETRY without setting a playback error.
                    if (player.bindRetryCount++ < 3) {
                        return Loader.RETRY
                    }
                } else {
                    // Any other error after preparation is wrapped in a StreamException tagged
                    // with the track's URI, and loading stops.
                    player.playbackError = StreamException(loadable.mediaTrack.uri.toString(), error)
                }
                return Loader.DONT_RETRY
            }
            else -> {
                // Timing loads are never retried, whatever the error.
                val loadable = loadable as TimingLoadable
                val source = (target as TimingSource)
                if (!source.released) {
                    source.listener.javaClass
                }
                return Loader.DONT_RETRY
            }
        }
    }

    /**
     * Unpacks a seven-element Septet in order and passes it to ServiceRuntime in the same order:
     * positions one to four are component modules, five is the scheduler, six the uploader and
     * seven the options. An element of the wrong type fails its cast.
     */
    override fun createConfig(): Any? {
        val firstModule = (target as Septet).first as ComponentModule
        val secondModule = (target as Septet).second as ComponentModule
        val thirdModule = (target as Septet).third as ComponentModule
        val fourthModule = (target as Septet).fourth as ComponentModule
        val scheduler = (target as Septet).fifth as Scheduler
        val uploader = (target as Septet).sixth as Uploader
        val options = (target as Septet).seventh as Options
        return ServiceRuntime(
            firstModule,
            secondModule,
            thirdModule,
            fourthModule,
            scheduler,
            uploader,
            options
        )
    }

    /**
     * The decorated edge includes the item's insets and margin. For example, with left 100, inset
     * 8 and margin 4, the result is 88. getDecoratedRight adds the same terms on the other side.
     */
    override fun getDecoratedLeft(view: View): Int {
        val lp = (view.layoutParams as ViewLayoutParams)
        (target as ViewOffsetHelper).javaClass
        return view.left - lp.insets.left - lp.leftMargin
    }

    override fun getDecoratedRight(view: View): Int {
        val lp = (view.layoutParams as ViewLayoutParams)
        (target as ViewOffsetHelper).javaClass
        return view.right + lp.insets.right + lp.rightMargin
    }

    override fun getParentStart(): Int = (target as ViewOffsetHelper).leadingPadding()

    override fun getChildAt(index: Int): View? = (target as ViewOffsetHelper).childAt(index)

    /**
     * Space left for children: the helper's extent minus its trailing padding.
     */
    override fun remaining(): Int {
        val helper = target as ViewOffsetHelper
        return helper.extent - helper.trailingPadding()
    }

    /**
     * read() may return fewer bytes than requested, so this keeps reading until length bytes are
     * in the buffer or the stream ends. With length 8 and 5 bytes available, it returns 5.
     * EndOfFileException is thrown only when the stream is already exhausted and nothing was read.
     */
    override fun readFully(buffer: ByteArray, length: Int): Int {
        var offset = 0
        var bytesRead = 0
        while (offset < length &&
            (target as InputStream).read(buffer, offset, length - offset).also { bytesRead = it} != -1) {
            offset += bytesRead
        }

        if (offset == 0 && bytesRead == -1) throw EndOfFileException()

        return offset
    }

    /**
     * Reads a single byte, in the range 0 to 255, and returns it as a Short. An exhausted stream
     * throws instead of returning -1.
     */
    override fun readShort(): Short {
        val readByte = (target as InputStream).read()
        if (readByte == -1) {
            throw EndOfFileException()
        }
        return readByte.toShort()
    }

    /**
     * Combines two successive reads, first byte high. The bytes 0x01 then 0x02 give 258.
     */
    override fun readUnsignedShort(): Int = (readShort().toInt() shl 8) or (readShort().toInt())

    /**
     * Only valid for type 9, whose target is a SparseIntArray.
     */
    fun clearBuffer() = (target as SparseIntArray).clear()

    override fun onLoadFinished(
        loadable: Loadable?,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long
    ) {
        // For type 6, a nonzero buffered position cancels the first loader wrapper whose loadable
        // is the finished one, then sets the client state to 1. That state is set even when no
        // wrapper matched. With nothing buffered, it falls back to TCP unless TCP is already in
        // use.
        when (type) {
            6 -> {
                val loadable = loadable as DataLoadable
                val buffering = (target as StreamPeriod)
                if (buffering.getBufferedPositionUs() != 0L) {
                    for (i in buffering.loaderWrappers.indices) {

                        val source = buffering.loaderWrappers[i]
                        if (source.loadInfo.loadable === loadable) {
                            source.cancelLoad()

                            break
                        }
                    }
                    buffering.client.state = 1
                    return
                }
                if (!buffering.usingTcp) {
                    StreamPeriod.retryWithTcp(buffering)
                }
                return
            }
            else -> {
                val loadable = loadable as TimingLoadable
                // nop
                return
            }
        }
    }

    override fun onLoadCanceled(
        loadable: Loadable?,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        released: Boolean
    ) {
        // Both branches only cast the loadable and ignore cancellation. A loadable of the wrong
        // class still throws.
        when (type) {
            6 -> {
                val loadable = loadable as DataLoadable
                return // nop
            }
            else -> {
                val loadable = loadable as TimingLoadable
                return // nop
            }
        }
    }

    /**
     * Posts a PeriodTask to the period's handler, so the update runs on the handler's thread
     * rather than on the caller's.
     */
    override fun postUpdate() {
        (target as StreamPeriod).handler.post(PeriodTask(target as StreamPeriod, 1))
    }

    /**
     * Target is the type-13 LinkedHashMap from start version to a TreeMap keyed by end version,
     * which keeps each start version's targets sorted. For example, adding 1→2, 1→3 and then 1→2
     * again leaves {1: {2: second 1→2, 3: 1→3}} and logs one warning for the replaced entry.
     */
    fun getAddMigrations (vararg migrations: SchemaMigration) {
        for (currentMigration in migrations) {
            @Suppress("UNCHECKED_CAST")
            var currentMigrationSet = (target as LinkedHashMap<Int, TreeMap<Int, SchemaMigration>?>)[currentMigration.startVersion]

            if (currentMigrationSet == null) {
                currentMigrationSet = TreeMap()
                @Suppress("UNCHECKED_CAST")
                (target as LinkedHashMap<Int, TreeMap<Int, SchemaMigration>?>)[currentMigration.startVersion] = currentMigrationSet
            }

            val existing = currentMigrationSet[currentMigration.endVersion]
            if (existing !== null) {
                Log.w("ROOM", "Overriding migration $existing with $currentMigration")
            }

            currentMigrationSet[currentMigration.endVersion] = currentMigration
        }
    }

    /**
     * Creates one LoaderWrapper per track in index order, adds it to the period's wrapper list and
     * starts loading at once. The listener receives the timing only after every track has started,
     * and with no tracks only the listener is called.
     */
    fun prepareTracks(
        result: SessionTiming?,
        streams: JsonSource
    ) {
        val buffering = (target as StreamPeriod)
        for (i in 0 until streams.size) {
            val track = streams.get(i) as MediaTrack

            val builder = LoaderWrapper(buffering, track, i, StreamPeriod.getChannelFactory(buffering))
            StreamPeriod.getWrapperList(buffering).add(builder)
            builder.startLoading()
        }
        StreamPeriod.getListener(buffering).onTimingRefreshed(result)
    }

    /**
     * Fails fast if there is no output surface. The frame-rendered event is posted with the
     * elapsed-realtime clock read at this call, and only when the dispatcher has a handler. The
     * first-frame flag is set either way.
     */
    override fun notifyRenderStart() {
        val renderer = (target as VideoRenderer)
        Checks.checkStateNotNull(renderer.outputSurface)
        val surface = renderer.outputSurface
        val eventDispatcher = renderer.eventDispatcher
        val handler = eventDispatcher.handler
        if (handler != null) {
            val renderTimeMs = SystemClock.elapsedRealtime()
            handler.post(
                FrameRenderedTask(
                    eventDispatcher,
                    surface,
                    renderTimeMs
                )
            )
        }
        renderer.renderedFirstFrame = true
    }

    /**
     * Records the end as one frame in the renderer's counters, with 0 as the first argument.
     */
    override fun notifyEnd() {
        (target as VideoRenderer).updateFrameCounters(0, 1)
    }

    fun handleError(error: StreamException) {
        val buffering = (target as StreamPeriod)
        // A TransportException on a non-TCP transport switches to TCP instead of surfacing the
        // error. Once on TCP, the error is stored.
        if (error is TransportException && !buffering.usingTcp) {
            StreamPeriod.retryWithTcp(buffering)
        } else {
            buffering.playbackError = error
        }
    }

    /**
     * The cause is attached only when it is non-null, otherwise the IOException carries just the
     * message.
     */
    fun setError(
        mediaPeriodErrorMessage: String,
        cause: IOException?
    ) {
        (target as StreamPeriod).preparationError =  if (cause == null) IOException(mediaPeriodErrorMessage) else IOException(mediaPeriodErrorMessage, cause)
    }

    fun updateTracks(rendererPositionUs: Long, mediaPeriodChunks: JsonFactory) {
        val period = (target as StreamPeriod)
        // The first pass collects the path of each new timing's URI. A timing whose URI has no
        // path fails in checkNotNull.
        val trackPaths: MutableList<String?> = ArrayList(mediaPeriodChunks.size)

        for (i in 0 until mediaPeriodChunks.size) {
            val path = (mediaPeriodChunks.get(i) as TrackTiming).uri.path
            Checks.checkNotNull(path)

            trackPaths.add(path)
        }
        // Each current load whose track path is missing from the new timings reports seeking as
        // unsupported, once per such load. If a seek was pending, it is dropped and marked as a
        // discontinuity, so the later branches no longer see it as pending.
        for (i in 0 until StreamPeriod.getLoadInfos(period).size) {
            val loadInfo = StreamPeriod.getLoadInfos(period)[i]
            if (!trackPaths.contains(loadInfo.getTrackUri().path)) {
                StreamPeriod.getListener(period).onSeekingUnsupported()

                if (StreamPeriod.isSeekPending(period)) {
                    StreamPeriod.setDiscontinuity(period)
                    StreamPeriod.resetPendingSeek(period)
                    StreamPeriod.resetRequestedSeek(period)
                    StreamPeriod.resetRetrySeek(period)
                }
            }
        }
        // Loads that match a timing by URI take its RTP timestamp and sequence number. They are
        // also moved to rendererPositionUs when the pending seek equals the requested one.
        for (j in 0 until mediaPeriodChunks.size) {
            val timing = mediaPeriodChunks.get(j) as TrackTiming
            val loadable = StreamPeriod.findLoadable(period, timing.uri)

            if (loadable != null) {
                loadable.setTimestamp(timing.rtpTimestamp)
                loadable.setSequenceNumber(timing.sequenceNumber)

                if (StreamPeriod.isSeekPending(period) && StreamPeriod.getPendingSeekUs(period) == StreamPeriod.getRequestedSeekUs(period)) {
                    loadable.seekToUs(rendererPositionUs, timing.rtpTimestamp)
                }
            }
        }
        // A pending seek that matches the request is complete, so both are cleared. If the request
        // changed meanwhile, only the pending one is cleared and the period seeks to the newer
        // request. With no pending seek, a stored retry position is sought once and then reset.
        if (StreamPeriod.isSeekPending(period)) {
            if (StreamPeriod.getPendingSeekUs(period) == StreamPeriod.getRequestedSeekUs(period)) {
                StreamPeriod.resetPendingSeek(period)
                StreamPeriod.resetRequestedSeek(period)
            } else {
                StreamPeriod.resetPendingSeek(period)
                period.seekToUs(StreamPeriod.getRequestedSeekUs(period))
            }
        } else if (StreamPeriod.getRetrySeekUs(period) != StreamPeriod.UNSET && StreamPeriod.shouldSeekAfterRetry(period)) {
            period.seekToUs(StreamPeriod.getRetrySeekUs(period))
            StreamPeriod.resetRetrySeek(period)
        }
    }

    companion object {

        @JvmField
        var instance : AdapterHolder? = null

        @JvmStatic
        fun getInstance(): AdapterHolder {
            if (instance == null) instance = AdapterHolder(12)
            return instance!!
        }

        @JvmStatic
        fun countBatches(operationsCount : Int, batchSize : Int): Int {
            var batches = 0
            var operationsInCurrentBatch = 0
            for (i in 0 until operationsCount) {
                operationsInCurrentBatch += 1
                if (operationsInCurrentBatch == batchSize) {
                    batches++
                    operationsInCurrentBatch = 0
                } else if (operationsInCurrentBatch > batchSize) {
                    batches++
                    operationsInCurrentBatch = 1
                }
            }
            // A partial last batch counts as one more.
            return if (operationsInCurrentBatch > 0) batches + 1 else batches
        }

        // Converts a JSONArray into a list, recursing into nested arrays and objects
        @JvmStatic
        @Throws(JSONException::class)
        fun toList(array: JSONArray): ArrayList<Any> {
            // The result is a plain ArrayList with the elements in array order. Nested values are
            // converted depth-first through the mutual recursion with toMap.
            val list = ArrayList<Any>()
            for (i in 0 until array.length()) {
                var value = array.get(i)
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                list.add(value)
            }
            return list
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun toMap(obj: JSONObject): HashMap<String, Any> {
            // Copies every key into a HashMap, which does not keep the JSON key order. Nested
            // arrays and objects are converted through toList and toMap.
            val map = HashMap<String, Any>()
            val keysItr: Iterator<String> = obj.keys()
            while (keysItr.hasNext()) {
                val key = keysItr.next()
                var value = obj[key]
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                map[key] = value
            }
            return map
        }
    }

    /**
     * Removes the stored message for this id, then deletes "id," from the comma-separated
     * notification_ids string. For example, removing b from "a,b,c," leaves "a,c,". An empty list
     * is left untouched.
     */
    fun removeNotificationId(notificationId: String) {
        getPreferences().edit().remove(notificationId).apply()

        val notificationIds = getPreferences().getString("notification_ids", "")!!

        if (!notificationIds.isEmpty()) {
            val updatedIds = notificationIds.replace("$notificationId,", "")
            getPreferences().edit().putString("notification_ids", updatedIds).apply()
        }
    }

    /**
     * Looks up the JSON string stored under the message id, converts it to a map, adds the id
     * under "to" and wraps the result under "message". A missing entry, or JSON that fails to
     * parse, returns null, and a parse failure also prints its stack trace.
     */
    fun getMessageMap(messageId: String): HashMap<String, HashMap<String, Any>>? {
        val remoteMessageResourceBundleForReceivedMessage: String? = getPreferences().getString(messageId, null)
        if (remoteMessageResourceBundleForReceivedMessage != null) {
            try {
                val data = HashMap<String, HashMap<String, Any>>(1)
                val message =
                    toMap(JSONObject(remoteMessageResourceBundleForReceivedMessage))
                message["to"] = messageId
                data["message"] = message
                return data
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Opens the private preferences file on first use when target is null, as it is for the
     * type-12 instance, and keeps it in target for later calls. If target already holds something
     * other than SharedPreferences, the cast fails.
     */
    fun getPreferences(): SharedPreferences {
        if (target == null) target = ContextHolder.applicationContext.getSharedPreferences(
            "io.flutter.plugins.firebase.messaging",
            Context.MODE_PRIVATE
        )
        return target as SharedPreferences
    }
}
