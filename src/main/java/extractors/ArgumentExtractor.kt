/*
 * Each reader looks up a named argument and upper-cases enum names with the root locale, so
 * lowercase input such as "connected" matches the constant names in any device locale. Each reader
 * falls back to a default when its argument is absent.
 */
package extractors

import channel.MethodCall
import java.util.Locale
import work.BackoffConfig
import work.BackoffPolicy
import work.Constraints
import work.NetworkType
import work.OutOfQuotaPolicy

// Reads the optional constraint, backoff and out-of-quota arguments of a register call.
object ArgumentExtractor {
    private fun name(call: MethodCall, key: String) = (call.argument(key) as String?)?.uppercase(Locale.ROOT)

    /**
     * A missing flag reads as false.
     */
    private fun flag(call: MethodCall, key: String) = call.argument(key) as Boolean? ?: false

    /**
     * A missing networkType becomes NOT_REQUIRED; a name that matches no constant makes valueOf
     * throw IllegalArgumentException.
     */
    @JvmStatic
    fun constraintsOf(call: MethodCall) = Constraints(
        name(call, "networkType")?.let { NetworkType.valueOf(it) } ?: NetworkType.NOT_REQUIRED,
        flag(call, "requiresBatteryNotLow"),
        flag(call, "requiresCharging"),
        flag(call, "requiresDeviceIdle"),
        flag(call, "requiresStorageNotLow")
    )

    @JvmStatic
    fun outOfQuotaPolicyOf(call: MethodCall) = name(call, "outOfQuotaPolicy")?.let { OutOfQuotaPolicy.valueOf(it) }

    // The task kind (1 one-off, 2 periodic) does not change how the arguments are read.
    @JvmStatic
    fun backoffOf(call: MethodCall, taskKind: Int): BackoffConfig? {
        // Both a policy and a delay are required; if either is missing, no backoff is returned.
        val policy = name(call, "backoffPolicyType") ?: return null
        // Read as Number, so an Int or a Long argument both convert through toLong.
        val delay = call.argument("backoffDelayInMilliseconds") as Number? ?: return null
        return BackoffConfig(BackoffPolicy.valueOf(policy), delay.toLong())
    }
}
