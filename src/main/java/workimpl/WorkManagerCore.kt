/*
 * Holds the process's single work store: a list of WorkEntry records, each with a request, a
 * unique name and a state, plus a TaskExecutor whose tasks run one after another on a SerialQueue.
 */
package workimpl

import android.content.Context
import java.util.concurrent.Executor
import work.WorkRequest
import worktasks.SerialQueue

enum class WorkState { ENQUEUED, CANCELLED }

class WorkEntry(@JvmField var request: WorkRequest, @JvmField val uniqueName: String, @JvmField var state: WorkState)

class TaskExecutor {
    @JvmField val serialExecutor: Executor = SerialQueue()

    /**
     * Returns at once; the task runs later on the queue's thread, in submission order.
     */
    fun executeTask(task: Runnable) = serialExecutor.execute(task)
}

// The work store of the process; its work list is changed only by tasks on the serial executor.
class WorkManagerCore private constructor() {
    @JvmField val taskExecutor = TaskExecutor()
    @JvmField val works = ArrayList<WorkEntry>()

    companion object {
        // Created together with the companion, so every getInstance call returns this same store.
        private val instance = WorkManagerCore()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
