/*
 * Checks the ad module's wiring once MainActivity is set up. Every AdManager slot must hold the
 * matching PluginAdBase placement or callback type, engine navigation must toggle the welcome-page
 * flag, and activity pause and stop must post reward-ad flags on RxBus. The AdBase module obtained
 * from ModuleManager must forward exit and we-media calls. The second test drives banner
 * placements through preload, show and close and reads the results from BannerHelper and
 * BannerController.
 */
package com.jalnoren.plugin.adbase

import android.os.Looper
import com.jalnoren.app.MainActivity
import com.jalnoren.plugin.adbase.banner.BannerController
import com.jalnoren.plugin.adbase.wemedia.WeMediaManager
import com.jalnoren.plugin.bannermanager.common.BannerHelper
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.plugins.interfaces.IAdBase
import com.jalnoren.plugins.interfaces.IAdSendDataCallback
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.baseservice.engine.EngineManager
import com.ralbetec.jalnoren.utils.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdModuleTest {

    @Test
    fun adModuleFillsSlotsAndServesEngineAndAppEvents() {
        val rewardFlags = mutableListOf<Boolean>()
        // The subscription is made before the activity exists, so anything posted during setup is
        // captured as well. The check after stop therefore also proves that setup posts nothing on
        // this key.
        RxBus.get().register("IS_PLAY_REWARD_AD", Boolean::class.java).subscribe { rewardFlags.add(it) }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()

        assertTrue(AdManager.banner is PluginAdBase.BannerPlacement)
        assertTrue(AdManager.bannerVideo is PluginAdBase.BannerVideoPlacement)
        assertTrue(AdManager.bannerSplash is PluginAdBase.BannerSplashPlacement)
        assertTrue(AdManager.interstitial is InterstitialCallback)
        assertTrue(AdManager.rewardVideo is RewardVideoCallback)
        assertTrue(AdManager.welcomeActivity is PluginAdBase.WelcomeActivityCallback)
        assertTrue(AdManager.welcomeRightBottom is PluginAdBase.WelcomeRightBottomCallback)
        assertTrue(AdManager.welcomeInsert is PluginAdBase.WelcomeInsertCallback)
        assertTrue(AdManager.banner.canLoad())
        // bannerVideo is the one banner placement that reports it cannot load. The second test
        // relies on this when its preload leaves no ready adapter.
        assertFalse(AdManager.bannerVideo.canLoad())
        assertTrue(AdManager.bannerSplash.canLoad())
        assertEquals(5, AdManager.bannerSplash.getShowTime())

        // The welcome-page flag follows the latest engine navigation event: goBackToHomePage sets
        // it and intoGame clears it.
        EngineManager.goBackToHomePage()
        assertTrue(PluginAdBase.isInWelcomePage())
        EngineManager.intoGame()
        assertFalse(PluginAdBase.isInWelcomePage())

        controller.pause().stop()
        // Pausing and stopping post exactly two flags on this key, true before false.
        assertEquals(listOf(true, false), rewardFlags)

        // The module is looked up by the name "AdBase". A missing or differently typed module
        // fails the cast here.
        val adBase = ModuleManager.getModule("AdBase") as IAdBase
        var finished = false
        adBase.sendDataWhenExit(object : IAdSendDataCallback {
            override fun onFinish() { finished = true }
        })
        // No looper is idled, so onFinish must be called before sendDataWhenExit returns.
        assertTrue(finished)
        adBase.weMediaNext("key1", "name1", "place1", true)
        val data = WeMediaManager.getInstance().lastData!!
        // The four weMediaNext arguments arrive unchanged and in order in the we-media manager's
        // lastData.
        assertEquals(listOf("key1", "name1", "place1", true), listOf(data.appKey, data.appName, data.places, data.isCancel))
    }

    @Test
    fun bannerAdaptersShowPreloadAndCloseByPlacement() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AdManager.bannerVideo.preload()
        // Idling lets any posted preload work finish before the helper is queried.
        shadowOf(Looper.getMainLooper()).idle()
        // Because bannerVideo cannot load, its preload leaves BannerHelper without a ready
        // adapter.
        assertNull(BannerHelper.getReadyAdapter())

        AdManager.bannerSplash.preload()
        shadowOf(Looper.getMainLooper()).idle()
        AdManager.bannerSplash.show("MainActivity")
        assertTrue(AdManager.bannerSplash.isShowing("MainActivity"))
        assertNotNull(BannerController.banner)
        // Closing a placement that is not showing leaves the splash banner in place. Only closing
        // bannerSplash clears BannerController.banner.
        AdManager.banner.close()
        assertNotNull(BannerController.banner)
        AdManager.bannerSplash.close()
        assertNull(BannerController.banner)
        assertFalse(AdManager.banner.isShowing("MainActivity"))
    }
}
