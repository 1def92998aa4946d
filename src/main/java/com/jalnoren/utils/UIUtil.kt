package com.jalnoren.utils

import android.os.Handler
import android.os.Looper
import com.jalnoren.app.App

object UIUtil {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs the task at once on the main thread, else posts it there.
     */
    @JvmStatic
    fun postTaskSafely(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) task() else handler.post(task)
    }

    @JvmStatic
    fun postTaskDelay(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    @JvmStatic
    fun dip2Px(dip: Int): Int = (dip * App.get().resources.displayMetrics.density + 0.5f).toInt()
}
