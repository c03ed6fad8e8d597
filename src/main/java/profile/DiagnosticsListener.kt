/*
 * Receives profile diagnostics: a notice that compression happened, and result codes with optional
 * extra data.
 */
package profile

interface DiagnosticsListener {
    fun onProfileCompressed()

    fun reportResultCode(resultCode: Int, args: Any?)
}
