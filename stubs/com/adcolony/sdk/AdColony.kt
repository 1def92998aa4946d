/*
 * Stand-in for the AdColony SDK (an ad service, not rebuilt): only what this code calls. A request
 * fills once the SDK is configured for its zone, fails otherwise; a shown ad opens and closes.
 * The network expiring an unshown ad is a test's own call, expire.
 */
package com.adcolony.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

object AdColony {
    val configuredZones = mutableSetOf<String>()
    var lastFilled: AdColonyInterstitial? = null
        private set
    var options: AdColonyAppOptions? = null
        private set

    @JvmStatic
    fun configure(context: Context, options: AdColonyAppOptions, appId: String, vararg zoneIds: String): Boolean {
        this.options = options
        return configure(context, appId, *zoneIds)
    }

    @JvmStatic
    fun configure(context: Context, appId: String, vararg zoneIds: String): Boolean {
        configuredZones.addAll(zoneIds)
        return true
    }

    @JvmStatic
    fun requestInterstitial(zoneId: String, listener: AdColonyInterstitialListener): Boolean {
        Handler(Looper.getMainLooper()).post {
            if (zoneId in configuredZones) listener.onRequestFilled(AdColonyInterstitial(listener).also { lastFilled = it })
            else listener.onRequestNotFilled(AdColonyZone(zoneId))
        }
        return true
    }
}

class AdColonyAppOptions {
    var gdprConsentString: String? = null
        private set
    var gdprRequired = false
        private set

    fun setGDPRConsentString(consent: String) = apply { gdprConsentString = consent }

    fun setGDPRRequired(required: Boolean) = apply { gdprRequired = required }
}

class AdColonyZone(val zoneId: String)

class AdColonyInterstitial(private val listener: AdColonyInterstitialListener) {
    fun show(): Boolean {
        listener.onOpened(this)
        listener.onClosed(this)
        return true
    }

    fun expire() = listener.onExpiring(this)
}

abstract class AdColonyInterstitialListener {
    abstract fun onRequestFilled(ad: AdColonyInterstitial?)
    open fun onRequestNotFilled(zone: AdColonyZone?) {}
    open fun onOpened(ad: AdColonyInterstitial?) {}
    open fun onClosed(ad: AdColonyInterstitial?) {}
    open fun onClicked(ad: AdColonyInterstitial?) {}
    open fun onExpiring(ad: AdColonyInterstitial?) {}
}
