package com.ralbetec.jalnoren.utils

import android.os.Handler
import android.os.Looper

object HandlerUtil {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postTaskDelay(task: () -> Unit, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    /**
     * Runs the task at once on the main thread, else posts it there.
     */
    @JvmStatic
    fun runOnUiThread(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) task() else handler.post(task)
    }
}
