package com.jalnoren.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout

/**
 * A banner that loads on a timer: startLogic schedules loadAd, a failed load retries after
 * RETRY_MILLIS, and a successful one reloads after REFRESH_MILLIS while isRepeat is set.
 * Pause stops the timer and resume restarts it.
 */
open class BaseRetryBanner(context: Context) : FrameLayout(context) {
    companion object {
        const val RETRY_MILLIS = 3000L
        const val REFRESH_MILLIS = 30000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private val loader = Runnable { loadAd() }
    private var loaderActive = false
    private var nextDelay = RETRY_MILLIS
    var isRepeat = false
    var adIsLoaded = false
        private set
    var adIsShow = false
        private set
    var failReason: String? = null
        private set

    /**
     * Starts the loader: the first load after RETRY_MILLIS when delayed, else at once.
     */
    fun startLogic(delayed: Boolean) {
        loaderActive = true
        schedule(if (delayed) RETRY_MILLIS else 0L)
    }

    private fun schedule(delay: Long) {
        nextDelay = delay
        handler.removeCallbacks(loader)
        if (loaderActive) handler.postDelayed(loader, delay)
    }

    open fun loadAd() {
        Log.i("BaseRetryBanner", "loadAd")
    }

    fun loadAdSuccess() {
        failReason = null
        setAdIsLoaded()
        if (isRepeat) schedule(REFRESH_MILLIS) else clearLoader()
    }

    fun loadAdFail(reason: String) {
        Log.i("BaseRetryBanner", "loadAdFail $reason")
        failReason = reason
        schedule(RETRY_MILLIS)
    }

    fun setAdIsLoaded() {
        adIsLoaded = true
        adIsShow = true
    }

    fun clearLoader() {
        loaderActive = false
        handler.removeCallbacks(loader)
    }

    open fun onPause() {
        handler.removeCallbacks(loader)
    }

    open fun onResume() {
        schedule(nextDelay)
    }

    open fun onDestroy() {
        clearLoader()
    }

    override fun onDetachedFromWindow() {
        clearLoader()
        super.onDetachedFromWindow()
    }
}
