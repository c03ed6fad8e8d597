/*
 * Bundles several roles into one class whose integer kind, fixed at construction, selects the
 * behaviour of the resource, loader and constructor paths. It opens and closes raw resources,
 * creates model loaders, wires a runtime component graph of providers around a stored context, and
 * picks a codec adapter by API level. It also checks for root binaries and root-management
 * packages, and saves picker results to shared preferences. Its largest path is onMethodCall,
 * which turns a channel method name and its arguments into a call object, then schedules or
 * cancels WorkManager work, or reports an error, through the result callback.
 */
package app.workmanager

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.content.res.Resources

import asynccodec.AsyncAdapterFactory
import synccodec.FallbackAdapterFactory

import cache.CachedProvider
import clocks.Clocks
import derived.DerivedProvider
import instances.ValueProvider
import providers.CompositeProvider
import providers.PairProvider
import providers.SimpleProvider
import runtime.ExecutorFactory
import runtime.RuntimeComponent
import scheduling.SchedulingProvider
import uploading.UploaderProvider

import calls.CallKind
import calls.CancelAllCall
import calls.CancelByNameCall
import calls.CancelByTagCall
import calls.CancelCall
import calls.InitializeCall
import calls.InvalidCall
import calls.NotImplementedCall
import calls.OneOffTaskCall
import calls.PeriodicTaskCall
import calls.RegisterCall

import channel.MethodCall
import channel.MethodCallHandler
import channel.ResultCallback

import com.google.android.gms.common.internal.Preconditions

import dev.fluttercommunity.workmanager.BackgroundWorker

import extractors.ArgumentExtractor

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit

import loaders.ContextLoader
import loaders.LoaderFactory
import loaders.LoaderRegistry
import loaders.ModelLoader
import loaders.ResourceLoader
import loaders.ResourceOpener

import mediatypes.MimeTypes
import mediautil.MediaLog
import mediautil.Platform

import model.OperationTracker
import model.StoreNameProvider
import model.TaskSpec

import rootlog.RootLogger
import rootpaths.BinaryPaths
import strings.Concat

import work.OneTimeRequest
import work.OneTimeRequestBuilder
import work.PeriodicRequest
import work.PeriodicRequestBuilder
import work.PeriodicWorkPolicy
import work.UniqueWorkPolicy
import work.WorkData
import work.WorkLogger

import workimpl.UniqueContinuation
import workimpl.UpdateFallback
import workimpl.WorkManagerCore

import worktasks.CancelAllTask
import worktasks.CancelByNameTask
import worktasks.CancelByTagTask

import workupdate.UpdateRunnable

/**
 * The constructor decides the kind, and getResourceType, openResource, closeResource and
 * createLoader each switch on it, so any kind a method does not name takes that method's else
 * branch.
 */
public class WorkmanagerCallHandler : CodecAdapterFactory, LoaderFactory, ResourceOpener, MethodCallHandler {

    /**
     * The three resource methods must agree for a given kind: kind 3 reports AssetFileDescriptor,
     * opens with openRawResourceFd and closes as a descriptor, while every other kind uses
     * InputStream throughout.
     */
    val kind: Int
    /**
     * Stays null after the no-argument constructor. buildComponent throws IllegalStateException on
     * null, and hasRootManagementApp, storePickerResult and onMethodCall dereference it with !!,
     * so they throw NullPointerException. createMediaCodecAdapter accepts null and then takes the
     * fallback path below API 31.
     */
    var context: Context? = null

    /**
     * Leaves context null, so only the methods that never dereference it work on an instance built
     * here.
     */
    public constructor() {
        this.kind = 10
    }

    /**
     * Stores the context exactly as passed, null included, with no check; the unchecked flag is
     * never read.
     */
    public constructor(context: Context?, kind: Int, unchecked: Boolean) {
        this.kind = kind
        this.context = context
    }

    /**
     * Kinds 8 and 9 reject a null through Preconditions. Kinds 9 and 11 keep the application
     * context instead of the given one, so the instance does not hold on to a shorter-lived
     * context such as an activity.
     */
    public constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            8 -> {
                Preconditions.checkNotNull(context)
                this.context = context
            }
            9 -> {
                Preconditions.checkNotNull(context)
                // Some contexts return a null application context; kind 9 rejects that, while kind
                // 11 stores whatever comes back.
                val applicationContext = context.applicationContext
                Preconditions.checkNotNull(applicationContext)
                this.context = applicationContext
            }
            11 -> this.context = context.applicationContext
            else -> this.context = context
        }
    }

    companion object {
        @JvmStatic
        public fun hasBinary(binary: String): Boolean {
            val searchPaths = BinaryPaths.getPaths()
            var found = false
            for (path in searchPaths) {
                val fullPath = Concat.join(path, binary)
                val binaryFile = File(path, binary)
                if (binaryFile.exists()) {
                    RootLogger.info("$fullPath binary detected!")
                    found = true
                }
            }
            return found
        }
    }

    /**
     * Kind 3 yields AssetFileDescriptor; any other kind yields InputStream, matching what
     * openResource returns.
     */
    public override fun getResourceType(): Class<*> {
        return when (this.kind) {
            3 -> AssetFileDescriptor::class.java
            else -> InputStream::class.java
        }
    }

    /**
     * The theme argument is ignored. A missing resource id surfaces as the
     * Resources.NotFoundException thrown by the raw-resource calls.
     */
    public override fun openResource(resources: Resources, resourceId: Int, theme: Resources.Theme?): Any {
        return when (this.kind) {
            3 -> resources.openRawResourceFd(resourceId)
            else -> resources.openRawResource(resourceId)
        }
    }

    /**
     * The cast follows this instance's kind, so a resource opened by an instance of a different
     * kind fails with ClassCastException before close is reached.
     */
    @Throws(IOException::class)
    public override fun closeResource(resource: Any) {
        when (this.kind) {
            3 -> {
                val fileDescriptor = resource as AssetFileDescriptor
                fileDescriptor.close()
            }
            else -> {
                val inputStream = resource as InputStream
                inputStream.close()
            }
        }
    }

    // Wires the providers of the runtime component around the stored context.
    public fun buildComponent(): RuntimeComponent {
        val context = this.context
        // Fails before any provider is built, and the message names the Context class.
        if (context == null) {
            throw IllegalStateException("${Context::class.java.canonicalName} must be set")
        }
        val componentInstance = RuntimeComponent()
        // CachedProvider.of wraps the executor, backend registry, concurrency, event store and
        // runtime providers. The context, store name, scheduler, work-scheduler, uploader and
        // guard providers are used unwrapped.
        componentInstance.executorProvider = CachedProvider.of(ExecutorFactory.instance)
        // This context-holding provider is the root that the context slot, backend registry, store
        // name, concurrency and scheduler providers draw from.
        val module = ValueProvider(context, 3)
        componentInstance.contextProvider = module
        val appModule = DerivedProvider(module)
        componentInstance.backendRegistryProvider = CachedProvider.of(PairProvider(module, appModule, 1))
        componentInstance.storeNameProvider = StoreNameProvider(module)
        val concurrencyModule = CachedProvider.of(SimpleProvider(module, 2))
        // Reads the field assigned two lines earlier, so the store name provider must be set
        // before the event store is composed.
        val storeNameProvider = componentInstance.storeNameProvider
        // This one event store instance fills many slots. It appears twice in the work scheduler,
        // as the event store, lock and status providers of the uploader, and twice in the guard
        // provider.
        val eventStoreProvider = CachedProvider.of(CompositeProvider(storeNameProvider, concurrencyModule))
        componentInstance.eventStoreProvider = eventStoreProvider
        // An argument-less SimpleProvider fills the third slot of the scheduling provider.
        val emptyProvider = SimpleProvider()
        val schedulerProvider = SchedulingProvider(module, eventStoreProvider, emptyProvider)
        val executorProvider = componentInstance.executorProvider
        val backendRegistryProvider = componentInstance.backendRegistryProvider
        val workSchedulerProvider = CompositeProvider(
            executorProvider, backendRegistryProvider, schedulerProvider, eventStoreProvider, eventStoreProvider, 2
        )
        val primaryClock = Clocks.primary
        val secondaryClock = Clocks.secondary
        // Filled by field assignment rather than a constructor, so all nine fields must be set
        // before it is composed into the runtime provider.
        val uploaderProvider = UploaderProvider()
        uploaderProvider.contextProvider = module
        uploaderProvider.backendRegistryProvider = backendRegistryProvider
        uploaderProvider.eventStoreProvider = eventStoreProvider
        uploaderProvider.schedulerProvider = schedulerProvider
        uploaderProvider.executorProvider = executorProvider
        uploaderProvider.lockProvider = eventStoreProvider
        uploaderProvider.primaryClock = primaryClock
        uploaderProvider.secondaryClock = secondaryClock
        uploaderProvider.statusProvider = eventStoreProvider
        val guardProvider = SchedulingProvider(executorProvider, eventStoreProvider, schedulerProvider, eventStoreProvider)
        // The runtime provider is the only one built from all three top-level pieces: work
        // scheduler, uploader and guard.
        componentInstance.runtimeProvider = CachedProvider.of(
            CompositeProvider(workSchedulerProvider, uploaderProvider, guardProvider)
        )
        return componentInstance
    }

    @Throws(IOException::class)
    public override fun createMediaCodecAdapter(configuration: CodecConfiguration): CodecAdapter {
        val sdkInt = Platform.sdkInt
        val ctx = context
        // Asynchronous adapters from API 31 on, or from API 28 on Amazon TV devices.
        return if (sdkInt >= 23 && (sdkInt >= 31 || ctx != null && sdkInt >= 28 && ctx.packageManager.hasSystemFeature("com.amazon.hardware.tv_screen"))) {
            // The track type comes from the format's sample MIME type and feeds both the log line
            // and the asynchronous factory.
            val trackType = MimeTypes.getTrackType(configuration.format.sampleMimeType)
            MediaLog.info(
                "DMCodecAdapterFactory",
                "Creating an asynchronous MediaCodec adapter for track type ${Platform.trackTypeName(trackType)}"
            )
            val asyncFactory = AsyncAdapterFactory(trackType)
            // Set before createMediaCodecAdapter so the adapter is built with synchronized codec
            // mode.
            asyncFactory.synchronizeCodec = true
            asyncFactory.createMediaCodecAdapter(configuration)
        } else {
            // Used for, e.g., API 30 with a null context, or API 29 without the feature; API 31
            // and above never reach it.
            FallbackAdapterFactory(12).createMediaCodecAdapter(configuration)
        }
    }

    /**
     * A lookup that throws NameNotFoundException means the package is not installed and is
     * skipped. Each installed name is logged and the loop continues, so the result is true if any
     * name resolves and false for an empty list.
     */
    public fun hasRootManagementApp(packageNames: ArrayList<String>): Boolean {
        val packageManager = context!!.packageManager
        var rootManagementAppDetected = false
        for (packageName in packageNames) {
            try {
                packageManager.getPackageInfo(packageName, 0)
                RootLogger.debug(packageName + " ROOT management app detected!")
                rootManagementAppDetected = true
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        }
        return rootManagementAppDetected
    }

    /**
     * Only non-null arguments are written. A null leaves the earlier stored value in place, so
     * keys from a previous call can survive alongside new ones.
     */
    public fun storePickerResult(paths: ArrayList<String>?, errorCode: String?, errorMessage: String?) {
        val prefs = context!!.getSharedPreferences("flutter_image_picker_shared_preference", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        if (paths != null) {
            // Copying into a HashSet collapses duplicate paths and drops their order.
            editor.putStringSet("flutter_image_picker_image_path", HashSet(paths))
        }
        if (errorCode != null) {
            editor.putString("flutter_image_picker_error_code", errorCode)
        }
        if (errorMessage != null) {
            editor.putString("flutter_image_picker_error_message", errorMessage)
        }
        // apply writes to disk in the background and does not report failure.
        editor.apply()
    }

    /**
     * Kinds 3 and 4 pass this instance as the opener, so the loader's resource type follows this
     * kind (descriptors for 3, streams for 4). Kind 5 asks the registry for an
     * Integer-to-InputStream loader and delegates to it.
     */
    public override fun createLoader(registry: LoaderRegistry): ModelLoader<*, *> {
        return when (this.kind) {
            3 -> ResourceLoader(context, this)
            4 -> ResourceLoader(context, this)
            5 -> {
                val delegate = registry.build(Int::class.javaObjectType, InputStream::class.java)
                ResourceLoader(context, delegate)
            }
            else -> ContextLoader(context, 2)
        }
    }

    public override fun onMethodCall(call: MethodCall, result: ResultCallback) {
        val methodName = call.method
        // Entries with a null or empty method name are skipped, and a name matching no entry maps
        // to CallKind.UNKNOWN.
        val callKind = CallKind.values()
            .filter { !it.methodName.isNullOrEmpty() }
            .firstOrNull { it.methodName == methodName } ?: CallKind.UNKNOWN

        // Because T is erased here, the cast does nothing at runtime; a wrongly typed argument
        // fails with ClassCastException where the caller first uses it as T, such as
        // optionalArg<Int>(...)?.toLong() on a Long.
        fun <T> optionalArg(name: String): T? {
            @Suppress("UNCHECKED_CAST")
            return call.argument(name) as T?
        }

        // Branches on the enum ordinal, so reordering CallKind entries changes which parser runs.
        // Every branch pairs its call with CancelAllCall.instance, which the cancel dispatch later
        // compares against.
        val (response, cancelAllCall) = when (callKind.ordinal) {
            0 -> {
                // Reading the handle as Number accepts either an Int or a Long. If the handle or
                // the debug flag is missing, the call becomes InvalidCall.
                val callbackDispatcherHandle = optionalArg<Number>("callbackHandle")?.toLong()
                val isInDebugMode = optionalArg<Boolean>("isInDebugMode")
                if (callbackDispatcherHandle != null && isInDebugMode != null) {
                    Pair(
                        InitializeCall(
                            callbackDispatcherHandle,
                            isInDebugMode
                        ), CancelAllCall.instance
                    )
                } else {
                    Pair(InvalidCall(), CancelAllCall.instance)
                }
            }
            1 -> {
                // Required arguments use !!, so a missing one throws NullPointerException out of
                // onMethodCall instead of producing an error result.
                val isInDebugMode = optionalArg<Boolean>("isInDebugMode")!!
                val uniqueName = optionalArg<String>("uniqueName")!!
                val taskName = optionalArg<String>("taskName")!!
                val tag = optionalArg<String>("tag")
                // The name is upper-cased with Locale.ROOT before valueOf, so "replace" becomes
                // REPLACE. Both a missing name (from !!) and an unknown one such as "bogus" are
                // caught and fall back to KEEP.
                val existingWorkPolicy = try {
                    val policyName =
                        optionalArg<String>("existingWorkPolicy")!!.uppercase(Locale.ROOT)
                    UniqueWorkPolicy.valueOf(policyName)
                } catch (e: Exception) {
                    UniqueWorkPolicy.KEEP
                }
                // An absent delay means the work may start at once (0 seconds).
                val initialDelaySeconds = optionalArg<Int>("initialDelaySeconds")?.toLong() ?: 0L
                val constraints = ArgumentExtractor.constraintsOf(call)
                val outOfQuotaPolicy = ArgumentExtractor.outOfQuotaPolicyOf(call)
                val backoffConfig = ArgumentExtractor.backoffOf(call, 1)
                Pair(
                    OneOffTaskCall(
                        isInDebugMode,
                        uniqueName,
                        taskName,
                        tag,
                        existingWorkPolicy,
                        initialDelaySeconds,
                        constraints,
                        backoffConfig,
                        outOfQuotaPolicy,
                        optionalArg<String>("inputData")
                    ), CancelAllCall.instance
                )
            }
            2 -> {
                val isInDebugMode = optionalArg<Boolean>("isInDebugMode")!!
                val uniqueName = optionalArg<String>("uniqueName")!!
                val taskName = optionalArg<String>("taskName")!!
                // The default of 900 seconds equals the 900000 ms floor enforced in
                // onPeriodicTask.
                val frequencySeconds = optionalArg<Int>("frequency")?.toLong() ?: 900L
                Pair(
                    PeriodicTaskCall(
                        isInDebugMode,
                        uniqueName,
                        taskName,
                        optionalArg<String>("tag"),
                        try {
                            val policyName =
                                optionalArg<String>("existingWorkPolicy")!!.uppercase(Locale.ROOT)
                            // Same parsing as the one-off case, but over PeriodicWorkPolicy, which
                            // also offers UPDATE; any failure falls back to KEEP.
                            PeriodicWorkPolicy.valueOf(policyName)
                        } catch (e: Exception) {
                            PeriodicWorkPolicy.KEEP
                        },
                        frequencySeconds,
                        optionalArg<Int>("initialDelaySeconds")?.toLong() ?: 0L,
                        ArgumentExtractor.constraintsOf(call),
                        ArgumentExtractor.backoffOf(call, 2),
                        ArgumentExtractor.outOfQuotaPolicyOf(call),
                        optionalArg<String>("inputData")
                    ), CancelAllCall.instance
                )
            }
            3 -> {
                Pair(
                    CancelByNameCall(
                        optionalArg<String>("uniqueName")!!
                    ), CancelAllCall.instance
                )
            }
            4 -> {
                Pair(
                    CancelByTagCall(
                        optionalArg<String>("tag")!!
                    ), CancelAllCall.instance
                )
            }
            // Pairs the singleton with itself, so the cancel dispatch recognises this response by
            // equality with cancelAllCall.
            5 -> {
                Pair(CancelAllCall.instance, CancelAllCall.instance)
            }
            6 -> {
                Pair(NotImplementedCall.instance, CancelAllCall.instance)
            }
            else -> throw NoWhenBranchMatchedException()
        }

        // Dereferenced only after argument parsing, so a parsing exception surfaces before a null
        // context would.
        val context = context!!

        when (response) {
            is InitializeCall -> {
                // The presence of this stored handle is the only thing the RegisterCall branch
                // checks. Initialize must therefore precede any registration, and apply still
                // updates the in-memory preferences at once, so an immediate registration sees the
                // key.
                context
                    .getSharedPreferences(
                        "flutter_workmanager_plugin",
                        Context.MODE_PRIVATE
                    )
                    .edit()
                    .putLong(
                        "be.tramckrijte.workmanager.CALLBACK_DISPATCHER_HANDLE_KEY",
                        response.callbackHandle
                    )
                    .apply()
                result.success(true)
            }
            is RegisterCall -> {
                if (context
                        .getSharedPreferences(
                            "flutter_workmanager_plugin",
                            Context.MODE_PRIVATE
                        )
                        .contains("be.tramckrijte.workmanager.CALLBACK_DISPATCHER_HANDLE_KEY")
                ) {
                    // Builds the worker input from the task name, debug flag and optional input
                    // data, then validates it with WorkData.validate before attaching it. The
                    // returned builder then gets the delay, constraints, backoff, tag and
                    // out-of-quota settings, and the request is enqueued as unique work under the
                    // task's name and policy.
                    fun onOneOffTask(task: OneOffTaskCall) {
                        val oneTimeWorkRequestBuilder =
                            OneTimeRequestBuilder(BackgroundWorker::class.java)
                        val inputMap = HashMap<String, Any>()
                        inputMap["be.tramckrijte.workmanager.DART_TASK"] = task.taskName
                        inputMap["be.tramckrijte.workmanager.IS_IN_DEBUG_MODE_KEY"] = task.isInDebugMode
                        val inputData = task.inputData
                        if (inputData != null) {
                            inputMap["be.tramckrijte.workmanager.INPUT_DATA"] = inputData
                        }
                        val data = WorkData(inputMap)
                        WorkData.validate(data)
                        oneTimeWorkRequestBuilder.spec.inputData = data

                        val delayedBuilder = oneTimeWorkRequestBuilder.setInitialDelay(
                            task.initialDelaySeconds,
                            TimeUnit.SECONDS
                        )
                        delayedBuilder.spec.constraints = task.constraints

                        val backoffConfig = task.backoffConfig
                        if (backoffConfig != null) {
                            delayedBuilder.setBackoffCriteria(
                                backoffConfig.policy,
                                backoffConfig.delayMillis,
                                TimeUnit.MILLISECONDS
                            )
                        }

                        val tag = task.tag
                        if (tag != null) {
                            delayedBuilder.tags.add(tag)
                        }

                        val outOfQuotaPolicy = task.outOfQuotaPolicy
                        // A non-null out-of-quota policy marks the request expedited; without one
                        // the request stays a normal, non-expedited request.
                        if (outOfQuotaPolicy != null) {
                            val spec = delayedBuilder.spec
                            spec.expedited = true
                            spec.outOfQuotaPolicy = outOfQuotaPolicy
                        }
                        val workRequest = delayedBuilder.build() as OneTimeRequest
                        val workManager = WorkManagerCore.getInstance(context)
                        UniqueContinuation(
                            workManager,
                            task.uniqueName,
                            task.existingWorkPolicy,
                            Collections.singletonList(workRequest)
                        ).enqueue()
                    }

                    fun onPeriodicTask(task: PeriodicTaskCall) {
                        val unit = TimeUnit.SECONDS
                        val periodicTaskBuilderBase = PeriodicRequestBuilder(BackgroundWorker::class.java)
                        val spec = periodicTaskBuilderBase.spec

                        // Ensuring we respect minimum periodic task's frequency; the flex
                        // interval starts out equal to the repeat interval.
                        var flexIntervalInMs = unit.toMillis(task.frequencySeconds)
                        val logTag = TaskSpec.TAG
                        if (flexIntervalInMs < 900000L) {
                            WorkLogger.get().warn(
                                logTag,
                                "Interval duration lesser than minimum allowed value; Changed to 900000"
                            )
                        }
                        // Trace for 600 s: 600000 ms is below 900000, so a warning is logged and
                        // both the repeat and flex values become 900000. For 3600 s both stay
                        // 3600000 with no warning. A negative frequency is also raised to 900000.
                        val repeatInterval = if (flexIntervalInMs < 900000L) 900000L else flexIntervalInMs
                        if (flexIntervalInMs < 900000L) {
                            flexIntervalInMs = 900000L
                        }
                        if (repeatInterval < 900000L) {
                            WorkLogger.get().warn(
                                logTag,
                                "Interval duration lesser than minimum allowed value; Changed to 900000"
                            )
                        }
                        spec.intervalDuration = if (repeatInterval < 900000L) 900000L else repeatInterval
                        if (flexIntervalInMs < 300000L) {
                            WorkLogger.get().warn(
                                logTag,
                                "Flex duration lesser than minimum allowed value; Changed to 300000"
                            )
                        }
                        if (flexIntervalInMs > spec.intervalDuration) {
                            WorkLogger.get().warn(
                                logTag,
                                "Flex duration greater than interval duration; Changed to $repeatInterval"
                            )
                        }
                        // Flex is already at least 900000 and equals the interval, so clamping
                        // into 300000 to interval leaves it equal to the interval for every
                        // frequency, e.g. 900000 and 900000.
                        spec.flexDuration = flexIntervalInMs.coerceIn(300000L, spec.intervalDuration)

                        val inputMap = HashMap<String, Any>()
                        inputMap["be.tramckrijte.workmanager.DART_TASK"] = task.taskName
                        inputMap["be.tramckrijte.workmanager.IS_IN_DEBUG_MODE_KEY"] = task.isInDebugMode
                        val inputData = task.inputData
                        if (inputData != null) {
                            inputMap["be.tramckrijte.workmanager.INPUT_DATA"] = inputData
                        }
                        val data = WorkData(inputMap)
                        WorkData.validate(data)
                        periodicTaskBuilderBase.spec.inputData = data

                        // The initial delay is in seconds, like the frequency.
                        val delayedBuilder = periodicTaskBuilderBase.setInitialDelay(task.initialDelaySeconds, unit)
                        delayedBuilder.spec.constraints = task.constraints

                        val backoffConfig = task.backoffConfig
                        if (backoffConfig != null) {
                            delayedBuilder.setBackoffCriteria(
                                backoffConfig.policy,
                                backoffConfig.delayMillis,
                                TimeUnit.MILLISECONDS
                            )
                        }

                        val tag = task.tag
                        if (tag != null) {
                            delayedBuilder.tags.add(tag)
                        }

                        val outOfQuotaPolicy = task.outOfQuotaPolicy
                        if (outOfQuotaPolicy != null) {
                            val delayedSpec = delayedBuilder.spec
                            delayedSpec.expedited = true
                            delayedSpec.outOfQuotaPolicy = outOfQuotaPolicy
                        }

                        val workRequest = delayedBuilder.build() as PeriodicRequest

                        val workManager = WorkManagerCore.getInstance(context)
                        // UPDATE runs an UpdateRunnable on the work manager's serial executor,
                        // with an UpdateFallback sharing the same OperationTracker and request.
                        // KEEP maps to the unique-work KEEP policy, and every other value maps to
                        // REPLACE.
                        if (task.existingWorkPolicy == PeriodicWorkPolicy.UPDATE) {
                            val operationTracker = OperationTracker(25)
                            val fallback = UpdateFallback(
                                workRequest, workManager, task.uniqueName, operationTracker, 0
                            )
                            workManager.taskExecutor.serialExecutor.execute(
                                UpdateRunnable(
                                    workManager, task.uniqueName, operationTracker, fallback, workRequest
                                )
                            )
                        } else {
                            val workPolicy: UniqueWorkPolicy
                            if (task.existingWorkPolicy == PeriodicWorkPolicy.KEEP) {
                                workPolicy = UniqueWorkPolicy.KEEP
                            } else {
                                workPolicy = UniqueWorkPolicy.REPLACE
                            }

                            UniqueContinuation(
                                workManager,
                                task.uniqueName,
                                workPolicy,
                                Collections.singletonList(workRequest)
                            ).enqueue()
                        }
                    }
                    // Only one-off and periodic calls schedule work; any other RegisterCall still
                    // gets success(true).
                    when (response) {
                        is OneOffTaskCall -> {
                            onOneOffTask(response)
                        }
                        is PeriodicTaskCall -> {
                            onPeriodicTask(response)
                        }
                        else -> {}
                    }
                    // Success is reported once the request has been handed off, not once the work
                    // runs.
                    result.success(true)
                } else {
                    // Error code "1" is sent when no callback handle has been stored by a prior
                    // initialize call.
                    result.error(
                        "1", "You have not properly initialized the Flutter WorkManager Package. " +
                                "You should ensure you have called the 'initialize' function first! " +
                                "Example: \n\n`Workmanager().initialize(\n  callbackDispatcher,\n )`\n\n" +
                                "The `callbackDispatcher` is a top level function. See example in repository.", null
                    )
                }
            }
            is CancelCall -> {
                // Each cancel helper hands its task to the work manager's task executor and
                // returns without waiting, so the success reply below does not confirm that
                // cancellation finished.
                fun onCancelTaskByUniqueName(task: CancelByNameCall) {
                    val workManager = WorkManagerCore.getInstance(context)
                    val cancelTask = CancelByNameTask(workManager, task.uniqueName, true)
                    workManager.taskExecutor.executeTask(cancelTask)
                }

                fun onCancelTaskByTag(task: CancelByTagCall) {
                    val workManager = WorkManagerCore.getInstance(context)
                    val cancelTask = CancelByTagTask(workManager, task.tag, 1)
                    workManager.taskExecutor.executeTask(cancelTask)
                }

                fun onCancelAllTask() {
                    val workManager = WorkManagerCore.getInstance(context)
                    val cancelTask = CancelAllTask(workManager)
                    workManager.taskExecutor.executeTask(cancelTask)
                }

                when (response) {
                    is CancelByNameCall -> onCancelTaskByUniqueName(response)
                    is CancelByTagCall -> onCancelTaskByTag(response)
                    // A constant here is compared by equality, so only the shared
                    // CancelAllCall.instance selects cancel-all.
                    cancelAllCall -> onCancelAllTask()
                    else -> {}
                }
                result.success(true)
            }
            is InvalidCall -> {
                // Reached only from the initialize branch, when the handle or debug flag is
                // absent; the error code is null.
                result.error(null, "Invalid parameters passed", null)
            }
            is NotImplementedCall -> {
                // Sent for the call kind whose branch builds NotImplementedCall.
                result.notImplemented()
            }
            else -> {}
        }
    }
}
