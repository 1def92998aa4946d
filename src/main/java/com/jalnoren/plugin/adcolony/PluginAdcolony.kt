/*
 * Wraps the AdColony SDK as an interstitial plugin: init checks the ad format and IDs, configures
 * the SDK, then requests one interstitial. The request's listener forwards load, open, click and
 * close events to the caller's callback and logs load results through addSdkInitLog. The filled ad
 * is kept in a single field that isLoaded reads and show consumes, so show does nothing until a
 * request has filled.
 */
package com.jalnoren.plugin.adcolony

import android.text.TextUtils

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAppOptions
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyZone
import com.jalnoren.app.App
import com.jalnoren.base.BasePlugin
import com.jalnoren.interfaces.IInterstitial
import com.jalnoren.interfaces.IInterstitialCallback
import com.jalnoren.plugins.pao.DebugSystemPao
import com.jalnoren.utils.CountryUtil
import com.jalnoren.utils.LogUtil

class PluginAdcolony : BasePlugin(), IInterstitial {

    companion object {
        const val TAG = "Adcolony"
    }

    /**
     * Holds the one ready ad. It is set only when a request fills and cleared on expiry and by
     * show, so one ad is tracked per plugin instance whatever adUnitId is passed.
     */
    private var mInterstitialAd: AdColonyInterstitial? = null

    /**
     * Picks the configure call that carries options or the plain one using
     * CountryUtil.isEuropeOrUS; zoneId is the same adUnitId that init later requests.
     */
    private fun configureSdk(appId: String, zoneId: String) {
        if (CountryUtil.isEuropeOrUS()){
            // GDPR consent is required in Europe and the US
            val consentString = "0"
            val  options =  AdColonyAppOptions()
                .setGDPRConsentString(consentString)
                .setGDPRRequired(true)
            AdColony.configure(App.get(), options, appId, zoneId)
        }else{
            AdColony.configure(App.get(), appId, zoneId)
        }
    }

    override fun init(
        iCallback: IInterstitialCallback?,
        adFormat: String?,
        appId: String?,
        adUnitId: String?
    ) {
        // Any format other than "2" is reported through loadFailure and returns before the SDK is
        // configured or any request is made.
        if (!TextUtils.equals(adFormat, "2")) {
            iCallback?.loadFailure(
                "Adcolony_" + adUnitId,
                "无对应广告类型:" + adFormat
            )
            addSdkInitLog("失败，无对应广告类型:" + adFormat)
            return
        }
        // Both IDs must be non-empty, which is what makes the non-null assertions below hold.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adUnitId)) {
            iCallback?.loadFailure("Adcolony_" + adUnitId, "ID is empty")
            addSdkInitLog("失败，key为空")
            return
        }

        configureSdk(appId!!, adUnitId!!)

        AdColony.requestInterstitial(adUnitId, object : AdColonyInterstitialListener() {
            override fun onClicked(ad: AdColonyInterstitial?) {
                super.onClicked(ad)
                LogUtil.i(TAG,"onClicked")
                iCallback?.sendClickCb("Adcolony", adUnitId)
            }

            override fun onClosed(ad: AdColonyInterstitial?) {
                super.onClosed(ad)
                LogUtil.i(TAG,"onClosed")
                iCallback?.sendCloseCb("Adcolony", adUnitId)
            }

            override fun onExpiring(ad: AdColonyInterstitial?) {
                super.onExpiring(ad)
                LogUtil.i(TAG,"onExpiring")
                // An expired ad can no longer be shown: drop it and request a new one.
                mInterstitialAd = null
                // Passing this reuses the same listener, so events for the replacement ad still
                // reach iCallback.
                AdColony.requestInterstitial(adUnitId, this)
            }

            override fun onOpened(ad: AdColonyInterstitial?) {
                super.onOpened(ad)
                LogUtil.i(TAG,"onOpened")
                iCallback?.sendShowCb("Adcolony", adUnitId)
            }

            override fun onRequestNotFilled(zone: AdColonyZone?) {
                super.onRequestNotFilled(zone)
                LogUtil.i(TAG,"onRequestNotFilled")
                iCallback?.loadFailure("Adcolony_" + adUnitId, "NoAd")
                addSdkInitLog("失败，NoAd")
            }

            override fun onRequestFilled(ad: AdColonyInterstitial?) {
                LogUtil.i(TAG,"onRequestFilled")
                // A fill with a null ad is reported as NoAd, the same as onRequestNotFilled.
                if (ad != null) {
                    mInterstitialAd = ad
                    iCallback?.loadSuccess("Adcolony", adUnitId)
                    addSdkInitLog("成功")
                } else {
                    iCallback?.loadFailure("Adcolony_" + adUnitId, "NoAd")
                    addSdkInitLog("失败，NoAd")
                }
            }
        })


    }

    /**
     * Applies the same ID check as init but not the format check, so true does not guarantee init
     * succeeds.
     */
    override fun check(appId: String?, adUnitId: String?): Boolean {
        return !(TextUtils.isEmpty(appId) || TextUtils.isEmpty(adUnitId))
    }

    /**
     * Ignores adUnitId; true only between a fill and the next show or expiry.
     */
    override fun isLoaded(adUnitId: String?): Boolean {
        return mInterstitialAd != null
    }

    override fun show(adUnitId: String?) {
        mInterstitialAd?.show()
        // Cleared even if no ad was held, so isLoaded stays false until another request fills.
        mInterstitialAd = null
    }

    /**
     * Every status is sent under the fixed name "Adcolony" with a fixed SDK label.
     */
    fun addSdkInitLog(status: String) {
        DebugSystemPao.sendSDKLog(
            "Adcolony",
            "4.1.0",
            status
        )
    }
}
