/*
 * Contract between the interstitial slot and an ad plug-in. check says whether the plug-in accepts
 * the ids, init hands over the callback and ids, and the callback reports load, click, show and
 * close.
 */
package com.jalnoren.interfaces

/**
 * An interstitial ad plug-in.
 */
interface IInterstitial {
    fun init(iCallback: IInterstitialCallback?, adFormat: String?, appId: String?, adUnitId: String?)
    fun check(appId: String?, adUnitId: String?): Boolean
    fun isLoaded(adUnitId: String?): Boolean
    fun show(adUnitId: String?)
}

interface IInterstitialCallback {
    fun loadSuccess(platform: String?, adUnitId: String?)
    fun loadFailure(platformUnit: String?, message: String?)
    fun sendClickCb(platform: String?, adUnitId: String?)
    fun sendShowCb(platform: String?, adUnitId: String?)
    fun sendCloseCb(platform: String?, adUnitId: String?)
}
