/*
 * Forwards size, padding and child lookups to one wrapped ViewGroup.
 */
package layout

import android.view.View
import android.view.ViewGroup

class ViewOffsetHelper(@JvmField val view: ViewGroup) {
    val extent: Int get() = view.width

    val height: Int get() = view.height

    fun leadingPadding(): Int = view.paddingLeft

    fun trailingPadding(): Int = view.paddingRight

    fun getPaddingTop(): Int = view.paddingTop

    fun getPaddingBottom(): Int = view.paddingBottom

    /**
     * Declared non-null, so Kotlin throws NullPointerException when the index has no child;
     * childAt returns null instead.
     */
    fun getChildAt(i: Int): View = view.getChildAt(i)

    fun childAt(i: Int): View? = view.getChildAt(i)
}
