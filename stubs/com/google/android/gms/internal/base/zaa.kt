// Stand-in for the Play services binder proxy base: builds request parcels and sends them one-way.
package com.google.android.gms.internal.base

import android.os.IBinder
import android.os.Parcel

open class zaa(@JvmField val binder: IBinder, @JvmField val descriptor: String) {
    fun zaa(): Parcel {
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(descriptor)
        return parcel
    }

    fun zad(code: Int, parcel: Parcel) {
        try {
            binder.transact(code, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            parcel.recycle()
        }
    }
}
