/*
 * Holds a single Listeners instance whose zzC appends each completion listener to registered,
 * keeping call order and any duplicates.
 */
package task

import listener.CompletionListener

class TaskHolder {
    @JvmField
    val delegate = Listeners()

    class Listeners {
        @JvmField
        val registered = ArrayList<CompletionListener>()

        fun zzC(listener: CompletionListener) {
            registered.add(listener)
        }
    }
}
