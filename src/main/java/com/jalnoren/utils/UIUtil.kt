package com.jalnoren.utils

import com.jalnoren.app.App
import com.ralbetec.jalnoren.utils.HandlerUtil

object UIUtil {
    /**
     * Runs the task at once on the main thread, else posts it there.
     */
    @JvmStatic
    fun postTaskSafely(task: () -> Unit) = HandlerUtil.runOnUiThread(task)

    @JvmStatic
    fun postTaskDelay(task: Runnable, delayMillis: Long) = HandlerUtil.postTaskDelay({ task.run() }, delayMillis)

    @JvmStatic
    fun dip2Px(dip: Int): Int = (dip * App.get().resources.displayMetrics.density + 0.5f).toInt()
}
