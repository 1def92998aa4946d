/*
 * InsertAd asks AdController whether its placement may load before it loads or shows. It drives
 * the shared interstitial slot in AdManager, passing its own key to show and close.
 * WelcomeInsertAd binds placement 4 to the key WelcomeInsert.
 */
package com.jalnoren.plugin.adbase.welcomeinsert

import android.app.Activity
import com.jalnoren.plugin.adbase.AdController
import com.jalnoren.plugins.ad.AdManager

/**
 * An insert (interstitial) ad for one placement, shown through the interstitial slot under its
 * own key.
 */
open class InsertAd(private val placementId: Int, private val key: String) {
    var paused = false
        private set
    var showing = false
        private set

    fun load() {
        if (AdController.isAdCanLoad(placementId)) AdManager.interstitial.load()
    }

    fun canShowAd(): Boolean = AdController.isAdCanLoad(placementId) && AdManager.interstitial.isLoaded()

    fun show() {
        if (!canShowAd()) return
        // This line runs only when canShowAd passed, so a refused show leaves showing false. close
        // clears showing either way.
        showing = true
        AdManager.showInterstitial(key)
    }

    fun close() {
        showing = false
        AdManager.closeInterstitial(key)
    }

    fun onPause(activity: Activity?) {
        paused = true
    }

    fun onResume(activity: Activity?) {
        paused = false
    }
}

object WelcomeInsertAd : InsertAd(4, "WelcomeInsert") {
    fun show(activity: Activity?) = show()
}
