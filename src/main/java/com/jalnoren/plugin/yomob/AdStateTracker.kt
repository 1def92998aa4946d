/*
 * Each on* call sets only its own flags, so order matters. Preloading again after a load leaves
 * preloading and loaded both true, and clicks accumulate with no reset.
 */
package com.jalnoren.plugin.yomob

/**
 * The reward ad's state as the YoMob plug-in reports it.
 */
object AdStateTracker {
    var preloading = false
        private set
    var loaded = false
        private set
    var showing = false
        private set
    var clicks = 0
        private set

    fun onPreloadStarted() {
        preloading = true
    }

    fun onAwardVideoLoaded() {
        preloading = false
        loaded = true
    }

    fun onAdShown() {
        loaded = false
        showing = true
    }

    fun onAdClicked() {
        clicks++
    }

    fun onAdClosed() {
        showing = false
    }
}
