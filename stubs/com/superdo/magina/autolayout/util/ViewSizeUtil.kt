/*
 * Stand-in for com.superdo.magina.autolayout (see AutoLayout): layout in design units.
 */
package com.superdo.magina.autolayout.util

import android.view.View
import kotlin.math.roundToInt

object ViewSizeUtil {
    @JvmStatic
    fun applyLayout(view: View, width: Float, height: Float, left: Int, top: Float, right: Float, bottom: Float) =
        AutoLayoutUtil.setViewParams(view, width, height, left.toFloat(), top, right, bottom)

    /**
     * A design size rounded to whole design units.
     */
    @JvmStatic
    fun scaleSize(designSize: Float): Int = designSize.roundToInt()
}
