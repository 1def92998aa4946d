/*
 * Stand-in for the screen-scaling library com.superdo.magina.autolayout (not served): a small
 * working replacement that scales design sizes (a 1334 x 750 design) to the real screen.
 */
package com.superdo.magina.autolayout

import android.content.res.Resources
import kotlin.math.max
import kotlin.math.min

object AutoLayout {
    const val DESIGN_LONG = 1334f
    const val DESIGN_SHORT = 750f

    /**
     * Real pixels per design unit for the current screen.
     */
    @JvmStatic
    fun getScale(): Float {
        val metrics = Resources.getSystem().displayMetrics
        val long = max(metrics.widthPixels, metrics.heightPixels)
        val short = min(metrics.widthPixels, metrics.heightPixels)
        return min(long / DESIGN_LONG, short / DESIGN_SHORT)
    }
}
