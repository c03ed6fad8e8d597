/*
 * Margin layout params carrying a decoration-insets Rect, reachable both as a field and as a
 * property.
 */
package layout

import android.graphics.Rect
import android.view.ViewGroup

class ViewLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    @JvmField
    val decorInsets = Rect()

    val insets: Rect get() = decorInsets
}
