/*
 * Builds https dialog Uris from an authority, a path and a Bundle of query parameters.
 */
package webdialog

import android.net.Uri
import android.os.Bundle

object WebDialogUris {
    @JvmStatic
    fun getDialogAuthority(): String = "m.fb.com"

    // An https Uri whose query parameters are the bundle's entries (null values are left out).
    @JvmStatic
    fun buildUri(authority: String, path: String, parameters: Bundle): Uri {
        val builder = Uri.Builder().scheme("https").authority(authority).path(path)
        // Each non-null value is appended through toString, so numbers and booleans become their
        // text; parameters follow the Bundle's key-set iteration order.
        for (key in parameters.keySet()) {
            @Suppress("DEPRECATION")
            parameters.get(key)?.let { builder.appendQueryParameter(key, it.toString()) }
        }
        return builder.build()
    }
}
