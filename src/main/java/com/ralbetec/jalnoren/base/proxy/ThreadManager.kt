package com.ralbetec.jalnoren.base.proxy

import java.util.concurrent.Executors

object ThreadManager {
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Runs the task on the background thread, in order.
     */
    @JvmStatic
    fun run(task: Runnable) {
        executor.execute(task)
    }
}
