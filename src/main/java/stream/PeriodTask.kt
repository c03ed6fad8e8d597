/*
 * Runnable bound to a StreamPeriod; when kind is anything other than 1, run does nothing.
 */
package stream

class PeriodTask(@JvmField val period: StreamPeriod, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // Kind 1 finishes the period's preparation
        if (kind == 1) period.prepared = true
    }
}
