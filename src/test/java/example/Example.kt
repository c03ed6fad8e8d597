/*
 * Drives WorkmanagerCallHandler through initialize, a one-off registration and a cancel by tag,
 * printing each reply and the contents of the work store after every call.
 */
package example

import app.workmanager.WorkmanagerCallHandler
import channel.MethodCall
import channel.ResultCallback
import java.util.concurrent.CountDownLatch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import workimpl.WorkManagerCore

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val ctx = RuntimeEnvironment.getApplication()
        val handler = WorkmanagerCallHandler(ctx, 0)
        val store = WorkManagerCore.getInstance(ctx)
        val reply = object : ResultCallback {
            override fun success(r: Any?) = println("  reply success($r)")
            override fun error(code: String?, msg: String?, d: Any?) = println("  reply error($code, $msg)")
            override fun notImplemented() = println("  reply notImplemented")
        }
        // Calls the handler with the named method and arguments, then prints every work entry's
        // name, state, tags and input.
        fun step(method: String, vararg args: Pair<String, Any?>) {
            println("$method ${args.toMap()}")
            handler.onMethodCall(MethodCall(method, mapOf(*args)), reply)
            // Wait for what the call queued.
            val done = CountDownLatch(1)
            // The latch task lands behind everything the call queued on the serial executor, so by
            // the time it counts down those tasks have run and the store is settled for printing.
            store.taskExecutor.executeTask { done.countDown() }
            done.await()
            if (store.works.isEmpty()) println("  work none")
            for (w in store.works) println("  work ${w.uniqueName} ${w.state} tags=${w.request.tags} input=${w.request.spec.inputData?.values}")
        }
        step("initialize", "callbackHandle" to 1234L, "isInDebugMode" to false)
        // Registers a unique one-off work named sync-1 with tag sync and JSON input.
        step("registerOneOffTask", "isInDebugMode" to false, "uniqueName" to "sync-1", "taskName" to "syncTask",
            "tag" to "sync", "inputData" to "{\"user\":42}")
        // Cancel tasks mark entries CANCELLED instead of removing them, so a cancelled work is
        // still printed.
        step("cancelTaskByTag", "tag" to "sync")
    }
}
