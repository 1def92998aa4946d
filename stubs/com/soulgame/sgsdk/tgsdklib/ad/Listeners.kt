/*
 * Stand-in for the YoMob SDK (see TGSDK): its listener interfaces.
 */
package com.soulgame.sgsdk.tgsdklib.ad

interface ITGADListener {
    fun onShowSuccess(scene: String?, result: String?)
    fun onShowFailed(scene: String?, result: String?, error: String?)
    fun onADClick(scene: String?, result: String?)
    fun onADClose(scene: String?, result: String?, isAward: Boolean)
}

interface ITGPreloadListener {
    fun onInterstitialLoaded(result: String?)
    fun onInterstitialVideoLoaded(result: String?)
    fun onAwardVideoLoaded(result: String?)
    fun onPreloadSuccess(result: String?)
    fun onPreloadFailed(scene: String?, error: String?)
}
