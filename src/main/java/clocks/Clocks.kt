/*
 * Offers two millisecond clocks as function values for callers to invoke.
 */
package clocks

import android.os.SystemClock

object Clocks {
    // Wall time, and time since boot.
    @JvmField
    val primary: () -> Long = System::currentTimeMillis

    @JvmField
    val secondary: () -> Long = SystemClock::elapsedRealtime
}
