/*
 * Walks through the purchase dialog opened by JalnorenPayManager.pay. For each pay id and network
 * state, a test builds MainActivity, pays, and builds PurchaseChooseActivity from the intent the
 * pay call started. It then clicks unlock or purchase and checks the toast, whether the dialog
 * finishes, and which CAMERA callbacks reach GameCallbackManager. network sets or clears the
 * active network on the shadow ConnectivityManager, and TGSDK.rewardOnClose decides whether
 * closing a reward video counts as rewarded.
 */
package com.jalnoren.plugin.purchaseview

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.app.MainActivity
import com.jalnoren.managers.JalnorenPayManager
import com.jalnoren.plugin.purchaseview.activity.PurchaseChooseActivity
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.utils.GameCallbackManager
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
class PurchaseDialogTest {

    @Before
    fun setUp() {
        GameCallbackManager.callbacks.clear()
        TGSDK.rewardOnClose = true
    }

    /**
     * A null type clears the active network to simulate being offline. Otherwise it installs a
     * connected network of that type.
     */
    private fun network(type: Int?) {
        val cm = App.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })
    }

    /** Starts the app, pays for the pay id, and opens the dialog that the pay call started. */
    private fun openDialog(payId: String, networkType: Int?): PurchaseChooseActivity {
        // The network is set first, so the activities built afterwards see it.
        network(networkType)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        JalnorenPayManager.pay(JalnorenPayManager.createPayMethodData(payId)!!)
        // nextStartedActivity is consumed here, so the pay call must have started the dialog's
        // activity.
        return Robolectric.buildActivity(PurchaseChooseActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun text(dialog: PurchaseChooseActivity, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun str(id: Int) = App.get().getString(id)

    @Test
    fun timeLimitSkuUnlocksByVideoAtOnce() {
        val dialog = openDialog("castle_pack", ConnectivityManager.TYPE_WIFI)
        assertEquals("Castle pack", text(dialog, R.id.nameText))
        assertEquals("$0.99", text(dialog, R.id.priceText))
        assertEquals(str(R.string.plugin_purchase_view_unlock_time_limit), text(dialog, R.id.unlockText))
        // For the time-limit item the video button unlocks with no looper idling: a success toast,
        // the dialog finishing, and one PAY_SUCCEED callback.
        dialog.findViewById<android.view.View>(R.id.unlockVideoButton).performClick()
        assertEquals(str(R.string.plugin_purchase_view_unlock_success), toast())
        assertTrue(dialog.isFinishing)
        assertEquals(listOf("CAMERA_CALLBACK_PAY_SUCCEED"), GameCallbackManager.callbacks.map { it.name })
    }

    @Test
    fun rewardAdUnlocksOnTrueAndStaysOpenOnFalse() {
        val dialog = openDialog("ocean_pack", ConnectivityManager.TYPE_WIFI)
        assertEquals(str(R.string.plugin_purchase_view_unlock_one_day), text(dialog, R.id.unlockText))
        // With rewardOnClose false, the video closes unrewarded. The result is a fail toast, and
        // the dialog stays open for another try.
        TGSDK.rewardOnClose = false
        dialog.findViewById<android.view.View>(R.id.unlockVideoButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.showedToast(str(R.string.plugin_purchase_view_unlock_fail)))
        assertFalse(dialog.isFinishing)

        TGSDK.rewardOnClose = true
        // past the plug-in's 1 s window (wall clock) and the dialog's 500 ms click guard
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The reward video is preloaded again before the second click.
        AdManager.rewardVideo.preload()
        dialog.findViewById<android.view.View>(R.id.unlockVideoButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isFinishing)
        // The last CAMERA callback is checked, since the failed first attempt may have recorded
        // others before it.
        assertEquals("CAMERA_CALLBACK_PAY_SUCCEED", GameCallbackManager.callbacks.last { it.name.startsWith("CAMERA") }.name)
    }

    @Test
    fun noNetworkNoAdAndPurchaseBranches() {
        val offline = openDialog("ocean_pack", null)
        offline.findViewById<android.view.View>(R.id.unlockVideoButton).performClick()
        // Offline, the unlock click only shows the network-settings toast.
        assertEquals(str(R.string.setting_net), toast())

        val noAd = openDialog("ocean_pack", ConnectivityManager.TYPE_MOBILE)
        noAd.findViewById<android.view.View>(R.id.unlockVideoButton).performClick()
        // On a mobile network with no reward ad available, the click shows the ad-load failure
        // toast.
        assertEquals(str(R.string.bb_common_ad_load_fail), toast())

        noAd.findViewById<android.view.View>(R.id.purchaseButton).performClick()
        assertTrue(noAd.isFinishing)
        // The purchase button finishes the dialog with a single PAY_FAIL, so the earlier offline
        // and no-ad clicks added no callbacks.
        assertEquals(listOf("CAMERA_CALLBACK_PAY_FAIL"), GameCallbackManager.callbacks.map { it.name })
    }
}
