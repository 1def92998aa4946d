package com.ralbetec.jalnoren.ad.strategy.api

import android.app.Application
import android.util.Log

/**
 * Follows the app's foreground state for the ad platform.
 */
object BBAdPlatformStrategy {
    var isForeground = false
        private set

    fun onForeground() {
        isForeground = true
    }

    fun onBackground() {
        isForeground = false
    }

    /**
     * Hands the ad data to the third-party platforms on exit; no platform is reachable here, so
     * there is nothing to send, and done runs at once.
     */
    fun sendDataWhenExit(app: Application, done: () -> Unit) {
        Log.i("BBAdPlatformStrategy", "sendDataWhenExit ${app.packageName}")
        done()
    }
}
