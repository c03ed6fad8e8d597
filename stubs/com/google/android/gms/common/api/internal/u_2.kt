// Stand-in for the shortened Play services remote call: runs a call on a client, completing a source.
package com.google.android.gms.common.api.internal

interface u_2 {
    fun accept(client: Any?, completionSource: Any?)
}
