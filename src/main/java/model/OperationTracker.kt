/*
 * The field is volatile, so a result written on one thread is seen by readers on other threads.
 */
package model

// The outcome of an update: null while it is pending, then whether it was applied.
class OperationTracker(@JvmField val kind: Int) {
    @Volatile
    @JvmField var succeeded: Boolean? = null
}
