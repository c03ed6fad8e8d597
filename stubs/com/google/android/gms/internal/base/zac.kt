// Stand-in for the Play services parcel helper: writes a parcelable (flag 1, then its fields) into a parcel.
package com.google.android.gms.internal.base

import android.os.Parcel
import com.google.android.gms.common.internal.w_2

object zac {
    @JvmStatic
    fun zac(parcel: Parcel, value: w_2) {
        parcel.writeInt(1)
        value.writeToParcel(parcel, 0)
    }
}
