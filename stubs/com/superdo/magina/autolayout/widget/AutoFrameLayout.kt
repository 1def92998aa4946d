/*
 * Stand-in for com.superdo.magina.autolayout (see AutoLayout): its layouts are plain layouts here,
 * the sizes being applied through AutoLayoutUtil.
 */
package com.superdo.magina.autolayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout

open class AutoFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)

open class AutoLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
