/*
 * An implementation must override one member of every pair, because the twins forward to each
 * other; getChildAt and getParentStart are always required.
 */
package layout

import android.view.View

// The bounds callback under two sets of names; each twin defaults to the other.
interface LayoutCallback {
    /**
     * The result is nullable, so callers must handle a missing child.
     */
    fun getChildAt(index: Int): View?

    // The parent's start padding.
    fun getParentStart(): Int

    // A child's start.
    fun getDecoratedLeft(view: View): Int = getTopOffset(view)

    fun getTopOffset(child: View): Int = getDecoratedLeft(child)

    // A child's end.
    fun getDecoratedRight(view: View): Int = getBottomOffset(view)

    fun getBottomOffset(child: View): Int = getDecoratedRight(child)

    // The parent's end.
    fun remaining(): Int = getAvailableHeight()

    fun getAvailableHeight(): Int = remaining()
}
