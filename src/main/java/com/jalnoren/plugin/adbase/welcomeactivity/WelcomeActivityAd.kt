/*
 * Holds a welcome-page ad view. show adds the ready banner adapter's view to the parent once, and
 * release removes it so a later show can add it again. WelcomeActivityAd uses placement 8.
 */
package com.jalnoren.plugin.adbase.welcomeactivity

import android.app.Activity
import android.view.ViewGroup
import com.jalnoren.plugin.adbase.AdController
import com.jalnoren.plugin.bannermanager.common.BannerHelper

/**
 * A welcome-page ad for one placement: the ready banner ad's view, shown inside the given parent.
 */
open class WelcomeViewAd(private val placementId: Int) {
    private var parent: ViewGroup? = null
    private var adView: android.view.View? = null

    fun canShowAd(): Boolean = AdController.isAdCanLoad(placementId)

    fun show(activity: Activity?, parent: ViewGroup?) {
        // Returns while a view is already showing, so a repeated show adds nothing.
        if (activity == null || parent == null || !canShowAd() || adView != null) return
        // With no ready adapter or no view, nothing is added.
        val view = BannerHelper.getReadyAdapter()?.createBanner()?.adView ?: return
        parent.addView(view)
        this.parent = parent
        adView = view
    }

    fun isShowing() = adView != null

    fun release() {
        parent?.removeView(adView)
        parent = null
        adView = null
    }
}

object WelcomeActivityAd : WelcomeViewAd(8)
