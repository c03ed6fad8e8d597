/*
 * Builders for one-time and periodic work requests. Each setter converts its value to
 * milliseconds, writes it into the shared TaskSpec and returns the builder for chaining. build
 * pairs the spec with a copy of the tags and a fresh random id, so tags added later do not reach
 * requests already built.
 */
package work

import java.util.UUID
import java.util.concurrent.TimeUnit
import model.TaskSpec

abstract class RequestBuilder(workerClass: Class<*>) {
    @JvmField val spec = TaskSpec(workerClass.name)
    @JvmField val tags: MutableSet<String> = LinkedHashSet()

    fun setInitialDelay(duration: Long, unit: TimeUnit): RequestBuilder {
        // Example: (2, TimeUnit.MINUTES) stores 120000.
        spec.initialDelay = unit.toMillis(duration)
        return this
    }

    fun setBackoffCriteria(policy: BackoffPolicy, delay: Long, unit: TimeUnit): RequestBuilder {
        // The delay is converted to milliseconds before being stored, so BackoffConfig never holds
        // a unit of its own.
        spec.backoff = BackoffConfig(policy, unit.toMillis(delay))
        return this
    }

    abstract fun build(): WorkRequest
}

class OneTimeRequestBuilder(workerClass: Class<*>) : RequestBuilder(workerClass) {
    override fun build() = OneTimeRequest(UUID.randomUUID(), spec, LinkedHashSet(tags))
}

class PeriodicRequestBuilder(workerClass: Class<*>) : RequestBuilder(workerClass) {
    override fun build() = PeriodicRequest(UUID.randomUUID(), spec, LinkedHashSet(tags))
}
