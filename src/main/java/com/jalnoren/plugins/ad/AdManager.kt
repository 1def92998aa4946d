/*
 * Holds one implementation per slot in lateinit properties, so reading a slot before it is
 * assigned throws. showInterstitial and closeInterstitial check the interstitial slot first and do
 * nothing while it is empty. Direct reads, such as InsertAd's load and canShowAd, get no such
 * check.
 */
package com.jalnoren.plugins.ad

/**
 * The ad placement slots; the AdBase module fills them at start.
 */
object AdManager {
    lateinit var banner: IBannerAd
    lateinit var bannerVideo: IBannerAd
    lateinit var bannerSplash: IBannerAd
    lateinit var interstitial: IInterstitialAd
    lateinit var rewardVideo: IRewardVideoAd
    lateinit var welcomeActivity: com.jalnoren.plugins.interfaces.IWelcomeAd
    lateinit var welcomeRightBottom: com.jalnoren.plugins.interfaces.IWelcomeAd
    lateinit var welcomeInsert: com.jalnoren.plugins.interfaces.IWelcomeInsertAd

    fun showInterstitial(key: String) {
        if (::interstitial.isInitialized) interstitial.show(key)
    }

    fun closeInterstitial(key: String) {
        if (::interstitial.isInitialized) interstitial.close(key)
    }
}

interface IInterstitialAd {
    fun load()
    fun isLoaded(): Boolean
    fun show(key: String)
    fun close(key: String)
}

interface IRewardVideoAd {
    fun preload()
    fun isLoaded(): Boolean
    fun show()
}
