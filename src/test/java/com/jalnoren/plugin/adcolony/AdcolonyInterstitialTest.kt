/*
 * Exercises the Adcolony interstitial plugin through AdManager's interstitial and welcome-insert
 * slots after MainActivity starts. It also calls PluginAdcolony's init, check, isLoaded and show
 * directly. callback turns each IInterstitialCallback report into a string in events, so the tests
 * can assert the exact order of load, failure, show and close reports.
 */
package com.jalnoren.plugin.adcolony

import android.os.Looper
import com.adcolony.sdk.AdColony
import com.jalnoren.app.App
import com.jalnoren.app.MainActivity
import com.jalnoren.interfaces.IInterstitialCallback
import com.jalnoren.plugin.adbase.InterstitialCallback
import com.jalnoren.plugin.adbase.welcomeinsert.WelcomeInsertAd
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.plugins.pao.DebugSystemPao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdcolonyInterstitialTest {
    /**
     * Reports in arrival order. Failure entries hold the platform-unit string followed by the
     * message.
     */
    private val events = mutableListOf<String>()
    private val callback = object : IInterstitialCallback {
        override fun loadSuccess(platform: String?, adUnitId: String?) { events.add("loaded $adUnitId") }
        override fun loadFailure(platformUnit: String?, message: String?) { events.add("failed $platformUnit $message") }
        override fun sendClickCb(platform: String?, adUnitId: String?) { events.add("click") }
        override fun sendShowCb(platform: String?, adUnitId: String?) { events.add("show") }
        override fun sendCloseCb(platform: String?, adUnitId: String?) { events.add("close") }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun interstitialSlotLoadsAndShowsOnceThroughThePlugin() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the load started during activity setup, so the interstitial slot is loaded before
        // it is checked.
        idle()
        val slot = AdManager.interstitial as InterstitialCallback
        assertTrue(slot.isLoaded())
        assertTrue("zone_local" in AdColony.configuredZones)
        assertTrue(DebugSystemPao.sdkLogs.last().endsWith("成功"))

        // A null activity is ignored: the welcome insert does not start showing.
        AdManager.welcomeInsert.show(null)
        assertFalse(WelcomeInsertAd.showing)
        AdManager.welcomeInsert.show(activity)
        assertTrue(WelcomeInsertAd.showing)
        // After the welcome insert shows, the interstitial slot has no showingKey and is no longer
        // loaded, so that ad has been used up.
        assertNull(slot.showingKey)
        assertFalse(slot.isLoaded())
        AdManager.showInterstitial("again")
        // A showInterstitial with nothing loaded leaves showingKey null.
        assertNull(slot.showingKey)
    }

    @Test
    fun pluginReportsOpenCloseAndFailsWrongFormatOrEmptyId() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val plugin = App.get().plugins.filterIsInstance<PluginAdcolony>().single()
        // Emptied so that the isEmpty check proves neither failing init configured a zone.
        AdColony.configuredZones.clear()
        // Format "1" and an empty zone id are both reported through loadFailure with the unit
        // written as Adcolony_ plus the zone id, and neither call throws.
        plugin.init(callback, "1", "app", "zone_a")
        plugin.init(callback, "2", "app", "")
        assertEquals(listOf("failed Adcolony_zone_a 无对应广告类型:1", "failed Adcolony_ ID is empty"), events)
        assertTrue(AdColony.configuredZones.isEmpty())
        // check rejects an empty zone id.
        assertFalse(plugin.check("app", ""))

        events.clear()
        plugin.init(callback, "2", "app", "zone_b")
        idle()
        // an ad the network expires is no longer ready, and a new one is requested
        AdColony.lastFilled!!.expire()
        // An expired ad stops counting as loaded immediately, and the reload finishes on the next
        // idle, adding a second "loaded zone_b" report.
        assertFalse(plugin.isLoaded("zone_b"))
        idle()
        assertTrue(plugin.isLoaded("zone_b"))
        plugin.show("zone_b")
        // The second show of the same zone adds no show or close report, because the first show
        // left the zone unloaded.
        plugin.show("zone_b")
        assertEquals(listOf("loaded zone_b", "loaded zone_b", "show", "close"), events)
        assertFalse(plugin.isLoaded("zone_b"))
    }
}
