/*
 * Wraps one loaded AdMob NativeAd. Each createBanner call builds a new AdmobUnifiedNativeBanner
 * from the same context and ad, using the ad unit id from this adapter's config.
 */
package com.jalnoren.plugin.bannermanager.advertiser.adapter

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import com.jalnoren.plugin.bannermanager.advertiser.view.AdmobUnifiedNativeBanner
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserAdapter
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserBanner

/**
 * An AdMob native ad that has loaded: its banner is an AdmobUnifiedNativeBanner.
 */
class AdmobNativeAdapter(private val context: Context, private val nativeAd: NativeAd, config: Config) :
    BaseAdvertiserAdapter(config) {
    override fun createBanner(): BaseAdvertiserBanner =
        AdmobUnifiedNativeBanner(context, nativeAd, getConfig().getAdUnit().adUnitId)
}
