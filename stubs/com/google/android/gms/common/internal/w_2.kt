// Stand-in for the shortened Play services request parcelable sent to a remote service.
package com.google.android.gms.common.internal

import android.os.Parcelable

interface w_2 : Parcelable
