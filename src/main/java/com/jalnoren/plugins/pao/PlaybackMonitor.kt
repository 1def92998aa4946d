package com.jalnoren.plugins.pao

import android.os.SystemClock

/**
 * Adds up the time a video screen is in front.
 */
object PlaybackMonitor {
    private var startedAt = 0L
    var watchedMillis = 0L
        private set

    fun start() {
        startedAt = SystemClock.uptimeMillis()
    }

    fun stop() {
        if (startedAt != 0L) watchedMillis += SystemClock.uptimeMillis() - startedAt
        startedAt = 0L
    }
}
