/*
 * Wraps a single-thread executor whose thread is a daemon, so queued work does not keep the JVM
 * from exiting.
 */
package worktasks

import java.util.concurrent.Executor
import java.util.concurrent.Executors

// Runs tasks one at a time, in order, on one background thread.
class SerialQueue : Executor {
    private val executor = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

    override fun execute(task: Runnable) = executor.execute(task)
}
