/*
 * Passes the binder and this class's fixed descriptor string up to the zaa base class.
 */
package app.delegate

import android.os.IBinder
import com.google.android.gms.internal.base.zaa

class RemoteService(binder: IBinder) : zaa(binder, DESCRIPTOR) {
    companion object {
        const val DESCRIPTOR = "app.delegate.RemoteService"
    }
}
