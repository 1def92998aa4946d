/*
 * Tests StandardBanner and AdmobUnifiedNativeBanner. Given a ready AdmobNativeAdapter, a banner
 * renders the native ad during construction and reports onAdShown. Without an adapter it retries
 * every BaseRetryBanner.RETRY_MILLIS until BannerHelper holds a preloaded one. The native banner
 * view swaps in a newly loaded ad or keeps the old one and records a failure reason. listener
 * records only shown and show-failed reports, and adapter builds an Admob adapter for a given
 * format.
 */
package com.jalnoren.plugin.bannermanager

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.jalnoren.app.App
import com.jalnoren.app.MainActivity
import com.jalnoren.base.BaseRetryBanner
import com.jalnoren.plugin.bannermanager.advertiser.adapter.AdmobNativeAdapter
import com.jalnoren.plugin.bannermanager.advertiser.view.AdmobUnifiedNativeBanner
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserAdapter
import com.jalnoren.plugin.bannermanager.common.BannerHelper
import com.jalnoren.plugin.bannermanager.listeners.BBAdListener
import com.jalnoren.plugin.bannermanager.view.StandardBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BannerTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        BannerHelper.getReadyAdapter()
    }

    /**
     * Filled only by onAdShowFailed and onAdShown, so other callbacks leave no trace.
     */
    private val events = mutableListOf<String>()
    private val listener = object : BBAdListener {
        override fun onAdClicked(type: String, level: String) {}
        override fun onAdShowFailed(type: String, level: String, message: String) { events.add("failed $level") }
        override fun onAdClosed(type: String, level: String) {}
        override fun onAdShown(type: String, level: String) { events.add("shown $type $level") }
        override fun onAdLoadFailed(type: String, level: String, msg: String) {}
        override fun onAdLoaded(type: String, level: String) {}
    }

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The default ad has a headline and call-to-action but a null advertiser, which is why the
     * advertiser view is INVISIBLE here and VISIBLE in the third test, where an advertiser is
     * given.
     */
    private fun adapter(format: String, ad: NativeAd = NativeAd("Headline", null, "Play", "m")) =
        AdmobNativeAdapter(activity, ad, BaseAdvertiserAdapter.Config("Admob", BaseAdvertiserAdapter.AdUnit("unit_1", format)))

    @Test
    fun readyAdapterShowsAtOnceWithTranslucentBackgroundButFormat5() {
        val banner = StandardBanner(activity, adapter("1"), listener)
        // The show happens inside the constructor. The type and level in the report come from the
        // Config's platform "Admob" and unit id "unit_1".
        assertEquals(listOf("shown Admob unit_1"), events)
        val shown = banner.getChildAt(0) as AdmobUnifiedNativeBanner
        assertEquals("Headline", shown.findViewById<TextView>(R.id.ad_headline).text.toString())
        assertEquals("Play", shown.findViewById<Button>(R.id.ad_call_to_action).text.toString())
        assertEquals(View.INVISIBLE, shown.findViewById<View>(R.id.ad_advertiser).visibility)
        // Format "1" gets a translucent white background, format "5" gets none, and a null
        // listener is accepted.
        assertEquals(Color.parseColor("#66FFFFFF"), (banner.background as ColorDrawable).color)
        assertNull(StandardBanner(activity, adapter("5"), null).background)
    }

    @Test
    fun withoutAdapterRetriesUntilBannerHelperHasOne() {
        val banner = StandardBanner(activity, null, listener)
        activity.addContentView(banner, android.widget.FrameLayout.LayoutParams(-1, -2))
        // After one retry interval with nothing preloaded, the banner has no child and records
        // "View is Empty".
        idle(BaseRetryBanner.RETRY_MILLIS)
        assertEquals(0, banner.childCount)
        assertEquals("View is Empty", banner.failReason)
        BannerHelper.preload(App.get(), "banner_unit_17", "1")
        // The retry after preloading finds the adapter. The headline carries the preloaded unit
        // id.
        idle(BaseRetryBanner.RETRY_MILLIS)
        val shown = banner.getChildAt(0) as AdmobUnifiedNativeBanner
        assertEquals("Ad for banner_unit_17", shown.findViewById<TextView>(R.id.ad_headline).text.toString())
        // Only the successful show was reported, so the empty retry did not call onAdShowFailed.
        assertEquals(listOf("shown Admob banner_unit_17"), events)
    }

    @Test
    fun nativeBannerRebindsNewAdOrReportsFailure() {
        val first = NativeAd("First", "Maker", "Go", "m")
        val banner = AdmobUnifiedNativeBanner(activity, first, "unit_2")
        assertEquals(View.VISIBLE, banner.findViewById<View>(R.id.ad_advertiser).visibility)
        // loadAd, once idled, destroys the old ad and rebinds the headline to the new one, and
        // adView is the banner view itself.
        banner.loadAd()
        idle()
        assertTrue(first.destroyed)
        assertEquals("Ad for unit_2", banner.findViewById<TextView>(R.id.ad_headline).text.toString())
        assertSame(banner, banner.adView)

        // An empty unit id makes loadAd fail with "1_Invalid ad unit id" while the old ad stays
        // bound.
        val failing = AdmobUnifiedNativeBanner(activity, NativeAd("Old", null, null, "m"), "")
        failing.loadAd()
        idle()
        assertEquals("1_Invalid ad unit id", failing.failReason)
        assertEquals("Old", failing.findViewById<TextView>(R.id.ad_headline).text.toString())
    }
}
