/*
 * Manages one bottom banner shared across activities, keyed by the activity name the caller gives.
 * findActivity matches that name to the current activity, then the main activity, by full or
 * simple class name. showBanner builds a StandardBanner over the ready adapter and adds it at the
 * bottom of that activity's content when none exists or the name differs, releasing the old banner
 * first. It then records the placement and makes the banner visible. hideBanner only hides it,
 * while closeBanner and a destroy of the matching activity release it.
 */
package com.jalnoren.plugin.adbase.banner

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.jalnoren.app.App
import com.jalnoren.plugin.adbase.AdController
import com.jalnoren.plugin.bannermanager.common.BannerHelper
import com.jalnoren.plugin.bannermanager.listeners.BBAdListener
import com.jalnoren.plugin.bannermanager.view.StandardBanner
import com.jalnoren.utils.LogUtil

/**
 * Puts one StandardBanner at the bottom of the named activity and follows that activity.
 */
object BannerController {
    var banner: StandardBanner? = null
        private set
    /**
     * Stored exactly as the caller passed it, either a full or a simple class name.
     */
    private var bannerActivity: String? = null
    /**
     * Placement from the latest showBanner, which closeBanner compares against.
     */
    private var bannerPlacement = 0

    private val listener = object : BBAdListener {
        override fun onAdClicked(type: String, level: String) = LogUtil.i("Banner", "clicked $type $level")
        override fun onAdShowFailed(type: String, level: String, message: String) = LogUtil.i("Banner", "show $type $level $message")
        override fun onAdClosed(type: String, level: String) = LogUtil.i("Banner", "closed $type $level")
        override fun onAdShown(type: String, level: String) = LogUtil.i("Banner", "shown $type $level")
        override fun onAdLoadFailed(type: String, level: String, msg: String) = LogUtil.i("Banner", "failed $type $msg")
        override fun onAdLoaded(type: String, level: String) = LogUtil.i("Banner", "loaded $type $level")
    }

    /**
     * curActivity is tried first. mainActivity must already be set, since it is read on every
     * call.
     */
    private fun findActivity(activityName: String?): Activity? =
        listOfNotNull(App.get().curActivity, App.get().mainActivity)
            .firstOrNull { it.javaClass.name == activityName || it.javaClass.simpleName == activityName }

    fun canShowBanner(placementId: Int, activityName: String?): Boolean =
        AdController.isAdCanLoad(placementId) && findActivity(activityName) != null

    /**
     * For a splash request, refuses while a banner is visible for that name; otherwise only
     * canShowBanner decides.
     */
    fun canShowSplashBanner(placementId: Int, activityName: String?, isSplash: Boolean): Boolean =
        canShowBanner(placementId, activityName) && !(isSplash && isBannerShowing(activityName ?: ""))

    /**
     * Only a VISIBLE banner counts; a hidden (GONE) one does not.
     */
    fun isBannerShowing(activityName: String): Boolean =
        bannerActivity == activityName && banner?.visibility == View.VISIBLE

    fun preloadBanner(placementId: Int) {
        // Only the first ad unit is preloaded, and nothing happens when there is none.
        val unit = AdController.getPlacementConfig(placementId)?.adUnitList?.firstOrNull() ?: return
        BannerHelper.preload(App.get(), unit.unitId, unit.adFormat)
    }

    fun showBanner(placementId: Int, activityName: String?) {
        val activity = findActivity(activityName) ?: return
        // A banner in "MainActivity" asked for "GameActivity" is released and rebuilt there. The
        // same name reuses it and only updates the placement and visibility.
        if (banner == null || bannerActivity != activityName) {
            releaseBanner()
            val view = StandardBanner(activity, BannerHelper.getReadyAdapter(), listener)
            activity.addContentView(view, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
            banner = view
            bannerActivity = activityName
        }
        bannerPlacement = placementId
        banner?.visibility = View.VISIBLE
    }

    fun hideBanner(activityName: String?) {
        // Hiding keeps the view attached, so a later show just makes it visible again.
        if (bannerActivity == activityName) banner?.visibility = View.GONE
    }

    fun closeBanner(placementId: Int) {
        // Only the placement from the latest show releases the banner; other ids are ignored.
        if (bannerPlacement == placementId) releaseBanner()
    }

    fun releaseBanner() {
        banner?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.onDestroy()
        }
        banner = null
        bannerActivity = null
    }

    /**
     * Either name form matches, because bannerActivity holds whatever string the caller used.
     */
    private fun isBannerActivity(activity: Activity) =
        bannerActivity == activity.javaClass.name || bannerActivity == activity.javaClass.simpleName

    fun onPause(activity: Activity) {
        if (isBannerActivity(activity)) banner?.onPause()
    }

    fun onResume(activity: Activity) {
        if (isBannerActivity(activity)) banner?.onResume()
    }

    fun onDestroy(activity: Activity) {
        if (isBannerActivity(activity)) releaseBanner()
    }
}
