/*
 * Stand-in for the Google Mobile Ads SDK (see AdListener): the views that show a native ad.
 */
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var headlineView: View? = null
    var advertiserView: View? = null
    var callToActionView: View? = null
    var boundAd: NativeAd? = null
        private set

    /**
     * Only stores the ad; the real view also registers it for impression and click tracking.
     */
    fun setNativeAd(ad: NativeAd) {
        boundAd = ad
    }

    fun destroy() {
        boundAd = null
    }
}

class MediaView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    var content: String? = null
        private set

    fun setMediaContent(content: String?) {
        this.content = content
    }

    fun setImageScaleType(type: ImageView.ScaleType) {
        scaleType = type
    }
}
