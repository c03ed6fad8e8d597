/*
 * Models the calls a task-scheduling channel can receive: an enum naming each method, and one
 * class per call holding its decoded arguments. Register calls cover one-off and periodic work,
 * each with a policy, a delay, constraints, an optional backoff, an optional quota policy and
 * optional input data. Cancel calls work by unique name, by tag or for all tasks. CancelAllCall
 * and NotImplementedCall are single shared instances reached through instance, and InvalidCall
 * carries nothing.
 */
package calls

import work.BackoffConfig
import work.Constraints
import work.OutOfQuotaPolicy
import work.PeriodicWorkPolicy
import work.UniqueWorkPolicy

enum class CallKind(@JvmField val methodName: String?) {
    INITIALIZE("initialize"),
    REGISTER_ONE_OFF_TASK("registerOneOffTask"),
    REGISTER_PERIODIC_TASK("registerPeriodicTask"),
    CANCEL_TASK_BY_UNIQUE_NAME("cancelTaskByUniqueName"),
    CANCEL_TASK_BY_TAG("cancelTaskByTag"),
    CANCEL_ALL_TASKS("cancelAllTasks"),
    /**
     * The only value whose methodName is null.
     */
    UNKNOWN(null)
}

class InitializeCall(@JvmField val callbackHandle: Long, @JvmField val isInDebugMode: Boolean)

abstract class RegisterCall

class OneOffTaskCall(
    @JvmField val isInDebugMode: Boolean,
    @JvmField val uniqueName: String,
    @JvmField val taskName: String,
    @JvmField val tag: String?,
    @JvmField val existingWorkPolicy: UniqueWorkPolicy,
    @JvmField val initialDelaySeconds: Long,
    @JvmField val constraints: Constraints,
    @JvmField val backoffConfig: BackoffConfig?,
    @JvmField val outOfQuotaPolicy: OutOfQuotaPolicy?,
    @JvmField val inputData: String?
) : RegisterCall()

/**
 * Differs from a one-off call in its policy type and in an added repeat frequency given in
 * seconds.
 */
class PeriodicTaskCall(
    @JvmField val isInDebugMode: Boolean,
    @JvmField val uniqueName: String,
    @JvmField val taskName: String,
    @JvmField val tag: String?,
    @JvmField val existingWorkPolicy: PeriodicWorkPolicy,
    @JvmField val frequencySeconds: Long,
    @JvmField val initialDelaySeconds: Long,
    @JvmField val constraints: Constraints,
    @JvmField val backoffConfig: BackoffConfig?,
    @JvmField val outOfQuotaPolicy: OutOfQuotaPolicy?,
    @JvmField val inputData: String?
) : RegisterCall()

abstract class CancelCall

class CancelByNameCall(@JvmField val uniqueName: String) : CancelCall()

class CancelByTagCall(@JvmField val tag: String) : CancelCall()

class CancelAllCall private constructor() : CancelCall() {
    companion object {
        @JvmField val instance = CancelAllCall()
    }
}

class InvalidCall

class NotImplementedCall private constructor() {
    companion object {
        @JvmField val instance = NotImplementedCall()
    }
}
