/*
 * Shows a banner ad inside a retrying container view, either from an adapter passed to the
 * constructor or, when none is given, from whichever adapter BannerHelper reports as ready during
 * loadAd. Both paths create the advertiser banner, add its view, call onShow and report the shown
 * event to the listener. Pause and resume are forwarded to that banner, and detaching reports the
 * close and then destroys it.
 */
package com.jalnoren.plugin.bannermanager.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.jalnoren.base.BaseRetryBanner
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserAdapter
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserBanner
import com.jalnoren.plugin.bannermanager.common.BannerHelper
import com.jalnoren.plugin.bannermanager.listeners.BBAdListener
import com.jalnoren.utils.UIUtil

/**
 * 标准的Banner广告
 */
class StandardBanner(context: Context, mCurrentAdapter: BaseAdvertiserAdapter?, private val listener: BBAdListener?) : BaseRetryBanner(context) {
    /**
     * While this is non-null, loadAd clears the loader and returns without asking BannerHelper for
     * another adapter.
     */
    private var adapter: BaseAdvertiserAdapter? = mCurrentAdapter
    private var advertiserBanner: BaseAdvertiserBanner? = null

    /**
     * With no adapter, repeating load logic is started so loadAd can poll for a ready one;
     * otherwise the given adapter is shown at once.
     */
    init {
        setPadding(UIUtil.dip2Px(2), 0, UIUtil.dip2Px(2), UIUtil.dip2Px(2))
        if (adapter == null) {
            isRepeat = true
            startLogic(true)
        } else {
            applyAdapter(adapter!!)
        }
    }

    override fun loadAd() {
        super.loadAd()
        if (adapter != null) {
            clearLoader()
            return
        }
        val readyAdapter = BannerHelper.getReadyAdapter()
        if (readyAdapter != null) {
            // The view work runs inside UIUtil.postTaskSafely, while loadAdSuccess below is called
            // directly after handing it over.
            UIUtil.postTaskSafely {
                adapter = readyAdapter
                advertiserBanner = readyAdapter.createBanner()
                if (advertiserBanner != null) {
                    addView(advertiserBanner!!.adView)
                }
                readyAdapter.onShow()
                listener?.onAdShown(
                    readyAdapter.getConfig().getAdvertiser(),
                    readyAdapter.getConfig().getAdUnit().adUnitId
                )
            }
            loadAdSuccess()
        } else {
            // No ready adapter counts as a failed attempt with this message.
            loadAdFail("View is Empty")
        }
    }

    override fun onDetachedFromWindow() {
        // The close is reported only when an adapter was stored, whether or not a banner view was
        // created.
        if (adapter != null) {
            listener?.onAdClosed(adapter!!.getConfig().getAdvertiser(), adapter!!.getConfig().getAdUnit().adUnitId)
        }
        if (advertiserBanner != null) {
            advertiserBanner!!.onDestroy()
        }
        super.onDetachedFromWindow()
    }

    override fun onPause() {
        super.onPause()
        if (advertiserBanner != null) {
            advertiserBanner!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (advertiserBanner != null) {
            advertiserBanner!!.onResume()
        }
    }

    fun applyAdapter(adapter: BaseAdvertiserAdapter) {
        // Only units whose adFormat is not "5" get the translucent white background.
        if ("5" != adapter.getConfig().getAdUnit().adFormat) {
            setBackgroundColor(Color.parseColor("#66FFFFFF"))
        }
        advertiserBanner = adapter.createBanner()
        if (advertiserBanner != null) {
            addView(advertiserBanner!!.adView)
        }
        adapter.onShow()
        listener?.onAdShown(
            adapter.getConfig().getAdvertiser(),
            adapter.getConfig().getAdUnit().adUnitId
        )
        setAdIsLoaded()
        clearLoader()
        if (adIsShow) {
            // Make the grandparent container visible once the ad is in place
            var viewParent: ViewParent? = parent
            if (viewParent != null) {
                viewParent = viewParent.parent
                if (viewParent != null && viewParent is ViewGroup) {
                    viewParent.visibility = View.VISIBLE
                }
            }
        }
    }

}
