/*
 * Keeps one process-wide, mutable API version string, which Java callers read through the static
 * getApiVersion.
 */
package sdk

object SdkSettings {
    // The API version put before dialog paths; a host may set another.
    @JvmField
    var apiVersion: String = "v16.0"

    @JvmStatic
    fun getApiVersion(): String = apiVersion
}
