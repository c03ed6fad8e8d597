// Stand-in for the shortened Play services argument checks: hands on to Preconditions.
package com.google.android.gms.common.internal

object t_2 {
    @JvmStatic
    fun g(value: String?): String = Preconditions.checkNotEmpty(value)

    @JvmStatic
    fun <T> d(value: T?): T = Preconditions.checkNotNull(value)
}
