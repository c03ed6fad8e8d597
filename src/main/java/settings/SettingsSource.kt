/*
 * Declares getters for optional session settings, each of which may return null, plus one
 * suspending method.
 */
package settings

import kotlin.time.Duration

interface SettingsSource {
    fun getSessionsEnabled(): Boolean?

    fun getSamplingRate(): Double?

    fun getRestartTimeout(): Duration?

    suspend fun suspendUnit()
}
