/*
 * Wraps an AdMob native ad in a retrying banner view. The constructor inflates a NativeAdView,
 * binds the given ad's assets to it, marks the banner loaded and starts the base retry logic. Each
 * later loadAd asks AdMob for a new native ad with the same unit id. The new ad replaces and
 * destroys the old one, is bound into the same view, and is reported through loadAdSuccess, or a
 * failure through loadAdFail. onDestroy releases both the current ad and the view.
 */
package com.jalnoren.plugin.bannermanager.advertiser.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.base.BaseRetryBanner
import com.jalnoren.plugin.bannermanager.R
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserBanner
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

class AdmobUnifiedNativeBanner(context: Context, var unifiedNativeAd: NativeAd, var adUnitId:String) :
    BaseRetryBanner(context), BaseAdvertiserBanner {
    /**
     * Created once in init and reused for every reload, so bindAdView only swaps the content.
     */
    var nativeAdView: NativeAdView
    /**
     * 初始化
     */
    init {
        // Inflated with no parent and then added to this banner as a child.
        nativeAdView = LayoutInflater.from(context).inflate(R.layout.plugin_banner_manager_layout_native_admob,null) as NativeAdView
        addView(nativeAdView)
        bindAdView(unifiedNativeAd, nativeAdView)
        // The ad passed in is already loaded, so the banner is marked loaded before the retry
        // logic starts.
        setAdIsLoaded()
        startLogic(true)
    }

    private fun bindAdView(ad: NativeAd, view: NativeAdView) {
        val mediaView = view.findViewById<MediaView>(R.id.ad_media)
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        mediaView.setMediaContent(ad.mediaContent)
        // Registering each asset view with the NativeAdView lets the SDK track clicks and
        // impressions on it.
        view.mediaView = mediaView

        view.headlineView = view.findViewById(R.id.ad_headline)
        (view.headlineView as TextView).text = ad.headline

        val badgeView = view.findViewById<TextView>(R.id.ad_advertiser)
        view.advertiserView = badgeView
        if (ad.advertiser == null) {
            // INVISIBLE keeps the view's space in the layout when the ad has no advertiser.
            badgeView.visibility = INVISIBLE
        } else {
            badgeView.text = ad.advertiser
            badgeView.visibility = VISIBLE
        }

        val callToActionView = view.findViewById<Button>(R.id.ad_call_to_action)
        view.callToActionView = callToActionView
        if (ad.callToAction == null) {
            callToActionView.visibility = INVISIBLE
        } else {
            callToActionView.visibility = VISIBLE
            callToActionView.text = ad.callToAction
        }

        // Called last, after every asset view has been registered and filled.
        view.setNativeAd(ad)
    }

    override fun loadAd() {
        // The base class runs first, then a new native ad is requested.
        super.loadAd()
        loadNativeAd()
    }

    /**
     * Activity的onDestroy生命周期方法
     */
    override fun onDestroy() {
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy()
        }
        // The view is destroyed along with the ad; the banner should not be reloaded afterwards.
        nativeAdView.destroy()
    }

    /**
     * Activity的onPause生命周期方法
     */
    override fun onPause() {
        super.onPause()
    }

    /**
     * Activity的onResume生命周期方法
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * 加载原生广告
     */
    private fun loadNativeAd() {
        try {
            val builder = AdLoader.Builder(App.get(), adUnitId)
            // Runs when AdMob delivers an ad: the previous ad is destroyed before the field is
            // replaced.
            builder.forNativeAd { ad: NativeAd ->
                if (unifiedNativeAd != null) {
                    unifiedNativeAd.destroy()
                }
                unifiedNativeAd = ad
                bindAdView(ad, nativeAdView)
                loadAdSuccess()
            }
            val videoOptions = VideoOptions.Builder().build()
            // Asks for portrait media and puts the AdChoices icon in the top-left corner.
            val adOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT)
                .build()
            builder.withNativeAdOptions(adOptions)
            val adLoader = builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    // The reason is built as "<code>_<message>" from the SDK's LoadAdError.
                    loadAdFail("${error.code}_${error.message}")
                }
            }).build()
            adLoader.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure while building or starting the request is reported with a fixed reason
            // string.
            loadAdFail("errorMsg")
        }
    }

    /**
     * The banner itself is the view hosts should attach.
     */
    override fun getAdView(): View? = this
}
