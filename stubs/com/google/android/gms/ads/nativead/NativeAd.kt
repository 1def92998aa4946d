/*
 * Stand-in for the Google Mobile Ads SDK (see AdListener): a loaded native ad.
 */
package com.google.android.gms.ads.nativead

/**
 * Media content is a plain string here; the real SDK gives a MediaContent.
 */
class NativeAd(val headline: String?, val advertiser: String?, val callToAction: String?, val mediaContent: String?) {
    var destroyed = false
        private set

    fun destroy() {
        destroyed = true
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class NativeAdOptions private constructor() {
    companion object {
        const val ADCHOICES_TOP_LEFT = 0
        const val NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT = 3
    }

    class Builder {
        fun setVideoOptions(options: com.google.android.gms.ads.VideoOptions) = this
        fun setAdChoicesPlacement(placement: Int) = this
        fun setMediaAspectRatio(ratio: Int) = this
        fun build() = NativeAdOptions()
    }
}
