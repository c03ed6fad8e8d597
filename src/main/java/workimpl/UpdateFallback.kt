/*
 * Changes the shared work list without any check of its own, so, like the other store tasks, it
 * belongs on the serial executor; UpdateRunnable hands control to it when no match exists.
 */
package workimpl

import model.OperationTracker
import work.WorkRequest

// Enqueues the request as new work when there is nothing to update.
class UpdateFallback(
    private val request: WorkRequest,
    private val wm: WorkManagerCore,
    private val name: String,
    private val tracker: OperationTracker,
    kind: Int
) : Runnable {
    override fun run() {
        wm.works.add(WorkEntry(request, name, WorkState.ENQUEUED))
        tracker.succeeded = true
    }
}
