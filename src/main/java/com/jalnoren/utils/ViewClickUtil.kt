package com.jalnoren.utils

import android.os.SystemClock
import android.view.View

object ViewClickUtil {
    private const val INTERVAL_MILLIS = 500L
    private var lastView: View? = null
    private var lastClick = 0L

    /**
     * Whether this is a second click on the same view within 500 ms.
     */
    fun isFastClick(view: View?): Boolean {
        val now = SystemClock.uptimeMillis()
        val fast = view === lastView && now - lastClick < INTERVAL_MILLIS
        lastView = view
        lastClick = now
        return fast
    }
}
