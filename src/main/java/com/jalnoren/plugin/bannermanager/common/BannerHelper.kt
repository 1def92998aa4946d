package com.jalnoren.plugin.bannermanager.common

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.jalnoren.plugin.bannermanager.advertiser.adapter.AdmobNativeAdapter
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserAdapter

/**
 * Preloads banner ads and hands out the ready one.
 */
object BannerHelper {
    private var readyAdapter: BaseAdvertiserAdapter? = null

    /**
     * Requests an AdMob native ad for the unit; once it fills it becomes the ready adapter.
     */
    fun preload(context: Context, adUnitId: String, adFormat: String) {
        AdLoader.Builder(context, adUnitId)
            .forNativeAd { ad ->
                readyAdapter = AdmobNativeAdapter(context, ad,
                    BaseAdvertiserAdapter.Config("Admob", BaseAdvertiserAdapter.AdUnit(adUnitId, adFormat)))
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    readyAdapter = null
                }
            })
            .build().loadAd(AdRequest.Builder().build())
    }

    /**
     * The ready adapter, handed out once.
     */
    fun getReadyAdapter(): BaseAdvertiserAdapter? = readyAdapter.also { readyAdapter = null }
}
