/*
 * Enqueues a list of requests under a unique name as a single task on the store's serial executor,
 * so no other store task runs between the lookup and the additions.
 */
package workimpl

import work.UniqueWorkPolicy
import work.WorkRequest

class UniqueContinuation(
    private val wm: WorkManagerCore,
    private val name: String,
    private val policy: UniqueWorkPolicy,
    private val requests: List<WorkRequest>
) {
    fun enqueue() = wm.taskExecutor.executeTask {
        // Only ENQUEUED entries count, so a name whose works have all been cancelled accepts the
        // new requests even under KEEP.
        val current = wm.works.filter { it.state == WorkState.ENQUEUED && it.uniqueName == name }
        // KEEP drops the new requests while an unfinished work has the name; REPLACE cancels it.
        if (current.isEmpty() || policy == UniqueWorkPolicy.REPLACE) {
            current.forEach { it.state = WorkState.CANCELLED }
            // Each request becomes its own ENQUEUED entry under the name, appended after any
            // cancelled entries, which stay in the list.
            requests.forEach { wm.works.add(WorkEntry(it, name, WorkState.ENQUEUED)) }
        }
    }
}
