/*
 * Stand-in for com.superdo.magina.autolayout (see AutoLayout): applies design sizes to views.
 */
package com.superdo.magina.autolayout.util

import android.view.View
import android.view.ViewGroup
import com.superdo.magina.autolayout.AutoLayout

object AutoLayoutUtil {
    @JvmStatic
    fun getRealSize(designSize: Int): Int = toPx(designSize.toFloat())

    @JvmStatic
    fun toPx(designSize: Float): Int = (designSize * AutoLayout.getScale()).toInt()

    @JvmStatic
    fun getTextSize(designSize: Int): Float = designSize * AutoLayout.getScale()

    private fun params(view: View): ViewGroup.MarginLayoutParams {
        val lp = view.layoutParams
        val mlp = when (lp) {
            is ViewGroup.MarginLayoutParams -> lp
            null -> ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            else -> ViewGroup.MarginLayoutParams(lp)
        }
        view.layoutParams = mlp
        return mlp
    }

    /**
     * Width and height (0 keeps the current one), then the four margins, in design units.
     */
    @JvmStatic
    fun setViewParams(view: View, width: Float, height: Float, left: Float, top: Float, right: Float, bottom: Float) {
        val lp = params(view)
        if (width > 0) lp.width = toPx(width)
        if (height > 0) lp.height = toPx(height)
        lp.setMargins(toPx(left), toPx(top), toPx(right), toPx(bottom))
        view.layoutParams = lp
    }

    @JvmStatic
    fun resizeView(view: View, width: Float, height: Float) {
        val lp = params(view)
        if (width > 0) lp.width = toPx(width)
        if (height > 0) lp.height = toPx(height)
        view.layoutParams = lp
    }

    @JvmStatic
    fun setViewMargin(view: View, left: Float, top: Float) {
        val lp = params(view)
        lp.leftMargin = toPx(left)
        lp.topMargin = toPx(top)
        view.layoutParams = lp
    }

}
