/*
 * Each setter stores a value and returns the same builder for chaining; into makes a new
 * GradientDrawable from the stored values on every call and sets it as the view's background.
 */
package com.ralbetec.jalnoren.autolayout.extensions.shape

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Builds a solid shape drawable as a view's background: shape 0 is a rectangle, 1 an oval.
 */
class ShapeBuilder private constructor() {
    private var shape = GradientDrawable.RECTANGLE
    private var colorRes = 0
    private var radius = 0f

    companion object {
        @JvmStatic
        fun create() = ShapeBuilder()
    }

    fun shape(shape: Int) = apply { this.shape = shape }

    fun solidColor(colorRes: Int) = apply { this.colorRes = colorRes }

    fun radius(radius: Float) = apply { this.radius = radius }

    fun into(view: View) {
        view.background = GradientDrawable().also {
            it.shape = shape
            it.cornerRadius = radius
            // colorRes 0 means no colour was set, leaving the drawable unfilled; otherwise the
            // colour is resolved against the view's context when into runs.
            if (colorRes != 0) it.setColor(ContextCompat.getColor(view.context, colorRes))
        }
    }
}
