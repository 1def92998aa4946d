package com.jalnoren.plugin.bannermanager.base

/**
 * One advertiser's ready banner: creates its view and reports its show.
 */
abstract class BaseAdvertiserAdapter(private val config: Config) {

    class AdUnit(val adUnitId: String, val adFormat: String)

    class Config(private val advertiser: String, private val adUnit: AdUnit) {
        fun getAdvertiser() = advertiser
        fun getAdUnit() = adUnit
    }

    var showCount = 0
        private set

    fun getConfig() = config

    abstract fun createBanner(): BaseAdvertiserBanner?

    open fun onShow() {
        showCount++
    }
}
