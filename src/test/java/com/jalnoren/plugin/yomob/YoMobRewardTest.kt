/*
 * Tests the reward-video plug-in over TGSDK: each test fixes the active network, starts
 * MainActivity and drives AdManager.rewardVideo. What the game hears is read from
 * GameCallbackManager's callback list as name-and-value strings. Each reward verdict is read from
 * the RewardRxBean posts on RxBus. TGSDK is a singleton object, so setUp resets its reward flag
 * before each test.
 */
package com.jalnoren.plugin.yomob

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.jalnoren.R
import com.jalnoren.app.App
import com.jalnoren.app.MainActivity
import com.jalnoren.bean.RewardRxBean
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.utils.GameCallbackManager
import com.ralbetec.jalnoren.utils.RxBus
import com.soulgame.sgsdk.tgsdklib.TGSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class YoMobRewardTest {
    private val rewards = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        GameCallbackManager.callbacks.clear()
        TGSDK.rewardOnClose = true
        RxBus.get().register(RewardRxBean.TAG, RewardRxBean::class.java).subscribe { rewards.add(it.isReward) }
    }

    /**
     * Null leaves no active network; any type gives a connected NetworkInfo of that type.
     */
    private fun network(type: Int?) {
        val cm = App.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * A null value is dropped, so a close reads just REWARD_CALLBACK_CLOSE_NAME while a result
     * reads REWARD_INCENTIVE_VIDEO_BACK 1.
     */
    private fun told() = GameCallbackManager.callbacks.map { listOfNotNull(it.name, it.value).joinToString(" ") }

    @Test
    fun switchingToWifiPreloadsAndTheRewardSlotPlaysTheAd() {
        network(ConnectivityManager.TYPE_MOBILE)
        start()
        assertEquals("yomob_app_local", TGSDK.appId)
        // On mobile data, start-up sets the app id through initialize but preloads nothing.
        assertFalse(AdManager.rewardVideo.isLoaded())
        network(ConnectivityManager.TYPE_WIFI)
        // The connectivity broadcast, with Wi-Fi now active, makes the plug-in preload; idling
        // delivers the broadcast.
        App.get().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AdManager.rewardVideo.isLoaded())
        AdManager.rewardVideo.show()
        // TGSDK posts the show and the close to the main looper, so nothing is reported until the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("REWARD_START_PLAY_VIDEO", "REWARD_INCENTIVE_VIDEO_BACK 1", "REWARD_CALLBACK_CLOSE_NAME"), told())
        assertEquals(listOf(true), rewards)
        assertTrue(TGSDK.lifecycle.containsAll(listOf("start", "resume")))

        // within 1 s: not rewarded, even once preloaded again
        AdManager.rewardVideo.preload()
        // A second show within a second is answered at once, with no idling and no start-play
        // entry, and counts as not rewarded.
        GameCallbackManager.callbacks.clear()
        AdManager.rewardVideo.show()
        assertEquals(listOf("REWARD_INCENTIVE_VIDEO_BACK 0", "REWARD_CALLBACK_CLOSE_NAME"), told())
        assertEquals(listOf(true, false), rewards)
    }

    @Test
    fun notRewardedCloseToastsFailure() {
        network(ConnectivityManager.TYPE_WIFI)
        start()
        // The flag is set after start, so it governs only this show's close; told()[1] skips the
        // start-play entry.
        TGSDK.rewardOnClose = false
        AdManager.rewardVideo.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("REWARD_INCENTIVE_VIDEO_BACK 0", told()[1])
        assertEquals(App.get().getString(R.string.reward_failure), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutWifiTheGameHearsNotRewardedAndTheToastTellsWhy() {
        network(ConnectivityManager.TYPE_MOBILE)
        start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        AdManager.rewardVideo.show()
        // Without Wi-Fi the answer is immediate and not rewarded, and the toast names the missing
        // Wi-Fi; with no network at all, the toast names that instead.
        assertEquals(listOf("REWARD_INCENTIVE_VIDEO_BACK 0", "REWARD_CALLBACK_CLOSE_NAME"), told())
        assertEquals(App.get().getString(R.string.no_wifi), ShadowToast.getTextOfLatestToast())
        network(null)
        AdManager.rewardVideo.show()
        assertEquals(App.get().getString(R.string.no_network), ShadowToast.getTextOfLatestToast())
    }
}
