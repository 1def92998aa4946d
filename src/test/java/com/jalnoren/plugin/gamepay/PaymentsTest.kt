/*
 * Covers JalnorenPayManager with and without the GamePay module: building pay data from a pay id,
 * opening PurchaseChooseActivity, the store's paid or unpaid answers, and turning results into
 * CAMERA_CALLBACK_PAY_* game callbacks. setUp clears the recorded callbacks and makes PlayStore
 * answer unpaid before building MainActivity. told() renders each callback as its name, a space
 * and its value, for whole-list comparison.
 */
package com.jalnoren.plugin.gamepay

import com.jalnoren.app.MainActivity
import com.jalnoren.managers.JalnorenPayManager
import com.jalnoren.managers.PayListener
import com.jalnoren.plugin.purchaseview.activity.PurchaseChooseActivity
import com.jalnoren.utils.GameCallbackManager
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playstore.PlayStore

@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        GameCallbackManager.callbacks.clear()
        PlayStore.answersPaid = false
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * An empty value leaves a trailing space, as in the PAY_FAIL entries below.
     */
    private fun told() = GameCallbackManager.callbacks.map { "${it.name} ${it.value}" }

    /**
     * Removes "GamePay" from ModuleManager's private modules map by reflection, so
     * JalnorenPayManager finds no pay module for the rest of the test.
     */
    private fun withoutGamePayModule() {
        @Suppress("UNCHECKED_CAST")
        (ModuleManager::class.java.getDeclaredField("modules").apply { isAccessible = true }
            .get(ModuleManager) as MutableMap<String, Any>).remove("GamePay")
    }

    @Test
    fun payGoesThroughTheGamePayModuleToThePurchaseDialog() {
        assertTrue(AnalysisManager.events.any { it.startsWith("record Z07F9C15F_C1C0_150D_1852_71C662018F61") })
        // A known pay id gives data whose sku is "sku_" plus the id, and an unknown id gives null.
        val data = JalnorenPayManager.createPayMethodData("castle_pack")!!
        assertEquals("sku_castle_pack", data.sku)
        assertNull(JalnorenPayManager.createPayMethodData("unknown"))
        JalnorenPayManager.pay(data)
        // pay starts PurchaseChooseActivity, and its SkuDetailBean extra is a string that contains
        // the item's display name.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PurchaseChooseActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("SkuDetailBean")!!.contains("Castle pack"))
        // After paying for castle_pack, the manager reports the purchase type "timeLimit" and an
        // unlock time of 10.
        assertEquals("timeLimit", JalnorenPayManager.getPurchaseType())
        assertEquals(10L, JalnorenPayManager.getUnlockTime())
    }

    @Test
    fun withoutTheModuleTheStoreAnswersUnpaidAndNoPurchases() {
        withoutGamePayModule()
        // Pay data is taken from GamePayManager directly, because createPayMethodData returns null
        // once the module is gone.
        val data = com.jalnoren.plugin.gamepay.manager.GamePayManager.findPayMethod("ocean_pack")!!
        assertNull(JalnorenPayManager.createPayMethodData("ocean_pack"))
        assertNull(JalnorenPayManager.queryPurchases())
        JalnorenPayManager.pay(data)
        JalnorenPayManager.queryPurchasesAsync()
        // With the store answering unpaid, pay and queryPurchasesAsync each report PAY_FAIL with
        // an empty value, in call order.
        assertEquals(listOf("CAMERA_CALLBACK_PAY_FAIL ", "CAMERA_CALLBACK_PAY_FAIL "), told())

        PlayStore.answersPaid = true
        GameCallbackManager.callbacks.clear()
        JalnorenPayManager.pay(data)
        JalnorenPayManager.queryPurchasesAsync()
        // Once the store answers paid, pay reports success with ocean_pack's paySType, "oneDay".
        assertEquals("CAMERA_CALLBACK_PAY_SUCCEED {\"paySType\":\"oneDay\"}", told()[0])
        assertTrue(told()[1].startsWith("CAMERA_CALLBACK_PAY_SUCCEED"))
    }

    @Test
    fun resultCodesTurnIntoSucceedOrFail() {
        JalnorenPayManager.getSkuDetails(mutableListOf("castle_pack", "nope"))
        // The unknown id "nope" is dropped, and one SKU_DETAILS callback carries a JSON list
        // starting with castle_pack's sku.
        assertTrue(told().single().startsWith("CAMERA_CALLBACK_SKU_DETAILS [{\"sku\":\"sku_castle_pack\""))
        GameCallbackManager.callbacks.clear()
        val listener = PayListener()
        // Seven onNext calls plus one onError give eight callbacks: "1" to "5" succeed, while the
        // empty string, null and the error fail.
        listOf("1", "2", "3", "4", "5", "", null).forEach { listener.onNext(it) }
        listener.onError(IllegalStateException())
        assertEquals(5, told().count { it.startsWith("CAMERA_CALLBACK_PAY_SUCCEED") })
        assertEquals(3, told().count { it.startsWith("CAMERA_CALLBACK_PAY_FAIL") })
    }
}
