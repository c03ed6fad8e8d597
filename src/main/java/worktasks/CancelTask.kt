/*
 * The cancel tasks share one loop and differ only in their predicate: unique-name equality, tag
 * membership, or always true.
 */
package worktasks

import workimpl.WorkEntry
import workimpl.WorkManagerCore
import workimpl.WorkState

// Marks each unfinished work that matches CANCELLED.
open class CancelTask(private val wm: WorkManagerCore, private val matches: (WorkEntry) -> Boolean) : Runnable {
    override fun run() {
        for (work in wm.works) {
            // Entries that are already CANCELLED are skipped, so running a cancel twice changes
            // nothing further; matched entries stay in the list.
            if (work.state == WorkState.ENQUEUED && matches(work)) work.state = WorkState.CANCELLED
        }
    }
}

class CancelByNameTask(wm: WorkManagerCore, name: String, reschedule: Boolean) : CancelTask(wm, { it.uniqueName == name })

class CancelByTagTask(wm: WorkManagerCore, tag: String, kind: Int) : CancelTask(wm, { tag in it.request.tags })

class CancelAllTask(wm: WorkManagerCore) : CancelTask(wm, { true })
