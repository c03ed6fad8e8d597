/*
 * Only the worker class name is fixed; every other setting is mutable and starts null, zero or
 * false until it is filled in.
 */
package model

import work.BackoffConfig
import work.Constraints
import work.OutOfQuotaPolicy
import work.WorkData

// What a work request runs and how: all times in ms.
class TaskSpec(@JvmField val workerClassName: String) {
    @JvmField var inputData: WorkData? = null
    @JvmField var constraints: Constraints? = null
    @JvmField var initialDelay = 0L
    @JvmField var backoff: BackoffConfig? = null
    @JvmField var expedited = false
    @JvmField var outOfQuotaPolicy: OutOfQuotaPolicy? = null
    @JvmField var intervalDuration = 0L
    @JvmField var flexDuration = 0L

    companion object {
        const val TAG = "WorkSpec"
    }
}
