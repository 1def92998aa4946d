/*
 * Error placeholder that inflates its own layout into itself. showError writes a fixed
 * network-failure message into tvDes and makes the view visible, and hide sets it to GONE.
 */
package com.jalnoren.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalnoren.R

class BBErrorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.base_layout_error, this)
    }

    fun hide() {
        visibility = View.GONE
    }

    fun showError() {
        // The TextView is looked up again on every call rather than cached.
        val tvDes = findViewById<TextView>(R.id.tvDes)
        tvDes.text = "网络不给力，请检查您的网络配置\n轻触屏幕重新加载"
        visibility = View.VISIBLE
    }
}
