/*
 * Picks an interstitial plug-in and listens to it. load takes the first ad unit of the
 * interstitial placement and picks the first IInterstitial plug-in whose check accepts its ids,
 * passing itself as the callback. show acts only when that plug-in reports loaded, and it records
 * the key. close with the same key, or the plug-in's close callback, clears that key. Load results
 * are kept in lastFailure.
 */
package com.jalnoren.plugin.adbase

import com.jalnoren.app.App
import com.jalnoren.interfaces.IInterstitial
import com.jalnoren.interfaces.IInterstitialCallback
import com.jalnoren.plugins.ad.IInterstitialAd

/**
 * The interstitial slot: loads through the first registered IInterstitial plug-in that accepts
 * the configured ids, and hears its callbacks.
 */
class InterstitialCallback : IInterstitialAd, IInterstitialCallback {
    private var plugin: IInterstitial? = null
    private var adUnitId: String? = null
    var showingKey: String? = null
        private set
    var lastFailure: String? = null
        private set

    override fun load() {
        // With no placement or an empty unit list, it returns and keeps the earlier plug-in and
        // unit.
        val unit = AdController.getPlacementConfig(AdController.INTERSTITIAL_PLACEMENT)?.adUnitList?.firstOrNull() ?: return
        adUnitId = unit.unitId
        // If no plug-in accepts the ids, plugin becomes null and isLoaded returns false.
        plugin = App.get().plugins.filterIsInstance<IInterstitial>().firstOrNull { it.check(unit.appId, unit.unitId) }
        plugin?.init(this, unit.adFormat, unit.appId, unit.unitId)
    }

    override fun isLoaded(): Boolean = plugin?.isLoaded(adUnitId) == true

    override fun show(key: String) {
        if (isLoaded()) {
            showingKey = key
            plugin?.show(adUnitId)
        }
    }

    override fun close(key: String) {
        if (showingKey == key) showingKey = null
    }

    override fun loadSuccess(platform: String?, adUnitId: String?) {
        lastFailure = null
    }

    override fun loadFailure(platformUnit: String?, message: String?) {
        // For example, platform unit "p" with message "timeout" stores "p:timeout".
        lastFailure = "$platformUnit:$message"
    }

    override fun sendClickCb(platform: String?, adUnitId: String?) {}

    override fun sendShowCb(platform: String?, adUnitId: String?) {}

    override fun sendCloseCb(platform: String?, adUnitId: String?) {
        showingKey = null
    }
}
