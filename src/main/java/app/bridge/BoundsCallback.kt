/*
 * Declares the vertical bounds queries for a list's children, and margin params that also carry
 * item decoration insets, which the offsets add to the margins.
 */
package app.bridge

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

// Vertical bounds of a list's child views
interface BoundsCallback {
    fun getChildAt(index: Int): View?
    fun getScrollRange(): Int
    fun getAvailableSpace(): Int
    fun getOffsetTop(view: View): Int
    fun getOffsetBottom(view: View): Int
}

// Margin layout params that also carry the item decoration insets
class ItemLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    @JvmField
    val decorInsets = Rect()
}

typealias ItemLayoutManager = ViewGroup
