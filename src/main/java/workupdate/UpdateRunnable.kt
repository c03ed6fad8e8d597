/*
 * Updates a periodic work in place when one is enqueued under the name, and otherwise hands off to
 * the fallback runnable.
 */
package workupdate

import model.OperationTracker
import work.PeriodicRequest
import workimpl.WorkManagerCore
import workimpl.WorkState

// Puts the request's spec and tags on the unfinished work of the name, keeping its id.
class UpdateRunnable(
    private val wm: WorkManagerCore,
    private val name: String,
    private val tracker: OperationTracker,
    private val fallback: Runnable,
    private val request: PeriodicRequest
) : Runnable {
    override fun run() {
        // Takes the last match, so when several entries share the name, the one added most
        // recently is updated.
        val work = wm.works.lastOrNull { it.state == WorkState.ENQUEUED && it.uniqueName == name }
            ?: return fallback.run()
        // Replaces the entry's request with a new PeriodicRequest that keeps the old id; when the
        // fallback runs instead, this line and the tracker update are skipped.
        work.request = PeriodicRequest(work.request.id, request.spec, request.tags)
        tracker.succeeded = true
    }
}
