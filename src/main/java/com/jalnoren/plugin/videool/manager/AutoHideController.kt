/*
 * Holds at most one pending hide, because each start removes it before reposting. For example,
 * touches ending at 0 s and 2 s hide the controls at 5 s. release only drops the pending hide and
 * leaves the controls as they are.
 */
package com.jalnoren.plugin.videool.manager

import android.os.Handler
import android.os.Looper

/**
 * Shows the controls on a touch and hides them HIDE_DELAY_MILLIS after the touch ends.
 */
class AutoHideController(private val showControlView: () -> Unit, private val hideControlView: () -> Unit) {
    companion object {
        const val HIDE_DELAY_MILLIS = 3000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private val hide = Runnable { hideControlView() }

    fun startHideTimer() {
        showControlView()
        handler.removeCallbacks(hide)
        handler.postDelayed(hide, HIDE_DELAY_MILLIS)
    }

    fun cancelHideTimer() {
        showControlView()
        handler.removeCallbacks(hide)
    }

    fun release() {
        handler.removeCallbacks(hide)
    }
}
