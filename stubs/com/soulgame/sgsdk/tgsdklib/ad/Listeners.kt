/*
 * Stand-in for the YoMob SDK (see TGSDK): its listener interfaces.
 */
package com.soulgame.sgsdk.tgsdklib.ad

interface ITGADListener {
    fun onShowSuccess(scene: String?, result: String?)
    fun onShowFailed(scene: String?, result: String?, error: String?)
    fun onADClick(scene: String?, result: String?)
    fun onADClose(scene: String?, result: String?, b: Boolean)
}

interface ITGPreloadListener {
    fun onInterstitialLoaded(s: String?)
    fun onInterstitialVideoLoaded(s: String?)
    fun onAwardVideoLoaded(s: String?)
    fun onPreloadSuccess(s: String?)
    fun onPreloadFailed(scene: String?, error: String?)
}
