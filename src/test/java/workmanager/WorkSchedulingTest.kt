/*
 * Runs the workmanager method-call handler end to end against WorkManagerCore. It checks
 * initialization, one-off and periodic registration with their policies, cancellation, and unknown
 * methods. call sends one method with a map of arguments and records whatever the result callback
 * receives. It then waits for a latch task on the manager's task executor before returning that
 * reply. Registration tests call init first, because without it the handler answers with an error
 * and enqueues nothing.
 */
package workmanager

import android.content.Context
import app.workmanager.WorkmanagerCallHandler
import channel.MethodCall
import channel.ResultCallback
import java.util.concurrent.CountDownLatch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import work.BackoffPolicy
import work.NetworkType
import work.OutOfQuotaPolicy
import workimpl.WorkManagerCore
import workimpl.WorkState.CANCELLED
import workimpl.WorkState.ENQUEUED

@RunWith(RobolectricTestRunner::class)
class WorkSchedulingTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val wm = WorkManagerCore.getInstance(ctx)
    private var reply: Any? = null
    /**
     * This is the prefix of the keys the plugin stores in preferences and in input data.
     */
    private val K = "be.tramckrijte.workmanager."

    // Calls the handler, waits for the work queue and gives the reply.
    private fun call(method: String, vararg args: Pair<String, Any?>): Any? {
        WorkmanagerCallHandler(ctx, 0).onMethodCall(MethodCall(method, mapOf(*args)), object : ResultCallback {
            override fun success(r: Any?) { reply = r }
            override fun error(c: String?, m: String?, d: Any?) { reply = listOf(c, m) }
            override fun notImplemented() { reply = "none" }
        })
        val done = CountDownLatch(1)
        wm.taskExecutor.executeTask { done.countDown() }
        done.await()
        return reply
    }

    private fun init() = call("initialize", "callbackHandle" to 7, "isInDebugMode" to true)

    /**
     * Every task carries debug mode, its unique name and the task name "job". Extra pairs come
     * last, so a repeated key would win in mapOf.
     */
    private fun task(name: String, vararg args: Pair<String, Any?>) =
        arrayOf("isInDebugMode" to true, "uniqueName" to name, "taskName" to "job", *args)

    private fun oneOff(name: String, vararg args: Pair<String, Any?>) = call("registerOneOffTask", *task(name, *args))

    private fun works(name: String) = wm.works.filter { it.uniqueName == name }

    @Test
    fun initializeStoresHandle() {
        val prefs = ctx.getSharedPreferences("flutter_workmanager_plugin", Context.MODE_PRIVATE)
        // Without isInDebugMode the call fails with a null code, and nothing is stored.
        assertEquals(listOf(null, "Invalid parameters passed"), call("initialize", "callbackHandle" to 7))
        assertFalse(prefs.contains(K + "CALLBACK_DISPATCHER_HANDLE_KEY"))
        assertEquals(true, init())
        // A full init answers true and stores the handle as a Long.
        assertEquals(7L, prefs.getLong(K + "CALLBACK_DISPATCHER_HANDLE_KEY", 0))
    }

    @Test
    fun registerOneOff() {
        val (code, message) = oneOff("a1") as List<*>
        assertEquals("1", code)
        // Registering before init answers with error code "1" and enqueues nothing.
        assertTrue((message as String).startsWith("You have not properly initialized"))
        assertTrue(works("a1").isEmpty())
        init()
        assertEquals(true, oneOff("a1", "tag" to "t", "initialDelaySeconds" to 5, "inputData" to "{}",
            "networkType" to "connected", "requiresCharging" to true, "backoffPolicyType" to "linear",
            "backoffDelayInMilliseconds" to 20000, "outOfQuotaPolicy" to "drop_work_request"))
        val first = works("a1").single()
        val s = first.request.spec
        assertEquals("dev.fluttercommunity.workmanager.BackgroundWorker", s.workerClassName)
        assertEquals(mapOf(K + "DART_TASK" to "job", K + "IS_IN_DEBUG_MODE_KEY" to true, K + "INPUT_DATA" to "{}"),
            s.inputData!!.values)
        // The delay is given in seconds and stored in milliseconds, so 5 becomes 5000.
        assertEquals(5000L, s.initialDelay)
        assertEquals(NetworkType.CONNECTED, s.constraints!!.networkType)
        assertTrue(s.constraints!!.requiresCharging)
        assertEquals(BackoffPolicy.LINEAR, s.backoff!!.policy)
        assertEquals(20000L, s.backoff!!.delayMillis)
        assertEquals(setOf("t"), first.request.tags)
        // Giving an out-of-quota policy makes the request expedited.
        assertTrue(s.expedited)
        assertEquals(OutOfQuotaPolicy.DROP_WORK_REQUEST, s.outOfQuotaPolicy)
        oneOff("a1", "existingWorkPolicy" to "keep")
        // With keep, the existing work stays and no second work is added.
        assertEquals(listOf(first), works("a1"))
        oneOff("a1", "existingWorkPolicy" to "replace")
        assertEquals(listOf(CANCELLED, ENQUEUED), works("a1").map { it.state })
        // Replace cancels the old work and enqueues a new one. Given no out-of-quota policy, the
        // new work is not expedited.
        assertFalse(works("a1")[1].request.spec.expedited)
        // Input data of 10241 characters is rejected with an IllegalStateException before anything
        // is enqueued.
        assertThrows(IllegalStateException::class.java) { oneOff("a2", "inputData" to "x".repeat(10241)) }
        assertTrue(works("a2").isEmpty())
    }

    @Test
    fun registerPeriodic() {
        init()
        fun periodic(name: String, seconds: Int, policy: String) =
            call("registerPeriodicTask", *task(name, "frequency" to seconds, "existingWorkPolicy" to policy))
        fun intervals(name: String) = works(name).map { listOf(it.request.spec.intervalDuration, it.request.spec.flexDuration) }
        periodic("p1", 600, "keep")
        val first = works("p1").single()
        // A 600-second frequency is raised to 900000 ms, or 15 minutes, with the flex equal to the
        // interval.
        assertEquals(listOf(listOf(900000L, 900000L)), intervals("p1"))
        periodic("p1", 3600, "update")
        assertEquals(listOf(listOf(3600000L, 3600000L)), intervals("p1"))
        // Update changes the interval to 3600 s but keeps the same request id.
        assertEquals(first.request.id, works("p1").single().request.id)
        periodic("p1", 600, "keep")
        // Keep leaves the existing interval even though the new frequency differs.
        assertEquals(listOf(listOf(3600000L, 3600000L)), intervals("p1"))
        periodic("p1", 600, "replace")
        assertEquals(listOf(CANCELLED, ENQUEUED), works("p1").map { it.state })
        periodic("p2", 600, "update")
        // Update with no existing work simply enqueues it.
        assertEquals(ENQUEUED, works("p2").single().state)
    }

    @Test
    fun cancelByUniqueName() {
        init()
        oneOff("n1")
        oneOff("n2")
        assertEquals(true, call("cancelTaskByUniqueName", "uniqueName" to "n1"))
        // Cancelling by unique name leaves other work enqueued.
        assertEquals(listOf(CANCELLED, ENQUEUED), (works("n1") + works("n2")).map { it.state })
    }

    @Test
    fun cancelByTag() {
        init()
        oneOff("g1", "tag" to "x")
        oneOff("g2", "tag" to "x")
        oneOff("g3", "tag" to "y")
        assertEquals(true, call("cancelTaskByTag", "tag" to "x"))
        // A tag cancels all work sharing it and nothing else.
        assertEquals(listOf(CANCELLED, CANCELLED, ENQUEUED), listOf("g1", "g2", "g3").map { works(it).single().state })
    }

    @Test
    fun cancelAll() {
        init()
        oneOff("c1")
        assertEquals(true, call("cancelAllTasks"))
        assertTrue(wm.works.all { it.state == CANCELLED })
    }

    @Test
    fun unknownMethod() {
        // Unknown methods get notImplemented.
        assertEquals("none", call("other"))
    }
}
