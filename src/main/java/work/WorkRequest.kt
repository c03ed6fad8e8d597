/*
 * Declares the work request types and the policy, backoff and constraint values that describe
 * them. A request pairs a UUID with a TaskSpec and a set of tags; here, the one-time and periodic
 * kinds differ only in type.
 */
package work

import java.util.UUID
import model.TaskSpec

open class WorkRequest(@JvmField val id: UUID, @JvmField val spec: TaskSpec, @JvmField val tags: Set<String>)

class OneTimeRequest(id: UUID, spec: TaskSpec, tags: Set<String>) : WorkRequest(id, spec, tags)

class PeriodicRequest(id: UUID, spec: TaskSpec, tags: Set<String>) : WorkRequest(id, spec, tags)

/**
 * UniqueContinuation reads this: REPLACE cancels the enqueued work under the name, while KEEP
 * leaves it and drops the new requests.
 */
enum class UniqueWorkPolicy { REPLACE, KEEP }

enum class PeriodicWorkPolicy { REPLACE, KEEP, UPDATE }

enum class OutOfQuotaPolicy { RUN_AS_NON_EXPEDITED_WORK_REQUEST, DROP_WORK_REQUEST }

enum class BackoffPolicy { EXPONENTIAL, LINEAR }

enum class NetworkType { NOT_REQUIRED, CONNECTED, UNMETERED, NOT_ROAMING, METERED, TEMPORARILY_UNMETERED }

/**
 * delayMillis already holds milliseconds, as converted by setBackoffCriteria.
 */
class BackoffConfig(@JvmField val policy: BackoffPolicy, @JvmField val delayMillis: Long)

class Constraints(
    @JvmField val networkType: NetworkType,
    @JvmField val requiresBatteryNotLow: Boolean,
    @JvmField val requiresCharging: Boolean,
    @JvmField val requiresDeviceIdle: Boolean,
    @JvmField val requiresStorageNotLow: Boolean
)
