package com.ralbetec.jalnoren.autolayout.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.superdo.magina.autolayout.util.AutoLayoutUtil

/**
 * A TextView whose text has an outline in the stroke colour.
 */
class AutoStrokeTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    var strokeColor = 0
        private set

    fun setStrokeText(text: String?) = setText(text)

    fun setStrokeColor(color: Int) {
        strokeColor = color
        setShadowLayer(3f, 0f, 0f, color)
    }

    /**
     * The text size in design units.
     */
    fun setTextUnitSize(size: Int) = setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoLayoutUtil.getTextSize(size))
}
