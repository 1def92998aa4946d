/*
 * Tests GoodsItemView, the shop's goods card, inside a real MainActivity with a fake
 * GoodsActionListener. The listener answers every state query with the test's state field and
 * counts the queries, so a test can change state and tell whether the card asked again. Clicks are
 * recorded as strings. Refreshes reach cards as Action posts on RxBus under HOME_REFRESH_ACTION. A
 * card ignores a post for an unrelated goods id and re-reads its state for its own.
 */
package com.ralbetec.jalnoren.eshop.page.shop.view

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jalnoren.app.MainActivity
import com.ralbetec.jalnoren.eshop.R
import com.ralbetec.jalnoren.eshop.ShopManager
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean
import com.ralbetec.jalnoren.eshop.bean.home.GoodsData
import com.ralbetec.jalnoren.eshop.bean.home.GoodsDetail
import com.ralbetec.jalnoren.eshop.page.shop.adapter.GoodsActionListener
import com.ralbetec.jalnoren.eshop.page.shop.bean.Action
import com.ralbetec.jalnoren.utils.RxBus
import com.superdo.magina.autolayout.AutoSizeHw
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoodsItemViewTest {
    private lateinit var activity: MainActivity
    private var state = 1
    private var stateReads = 0
    private val clicks = mutableListOf<String>()
    private val listener = object : GoodsActionListener {
        override fun getButtonState(version: String, tag: String, isLimitFree: Boolean, payData: EshopPayDataBean?): Int {
            stateReads++
            return state
        }

        override fun onButtonClick(shareIcon: ImageView, buttonState: Int, payData: EshopPayDataBean?, moduleId: String,
                                   data: GoodsData, buttonLabel: String, freeTryLabel: String) {
            // Recorded as button state, pay data goods id, module id, goods id, button label, then
            // free-try label.
            clicks.add("$buttonState ${payData?.goodId} $moduleId ${data.goodsId} $buttonLabel $freeTryLabel")
        }

        override fun onItemClick(buttonState: Int, tag: String, data: GoodsData, shareIcon: ImageView) {
            clicks.add("item $buttonState ${data.goodsId}")
        }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun card(goods: GoodsData): GoodsItemView {
        val view = GoodsItemView(activity, goods, listener)
        // -2 is WRAP_CONTENT; idling lets the layout work the card posted run before the test
        // reads its views.
        activity.addContentView(view, FrameLayout.LayoutParams(-2, -2))
        idle()
        return view
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * A colour filter on the button background marks a greyed button; null means a normal one.
     */
    private fun grey(view: View) = view.findViewById<ImageView>(R.id.goods_button_background).colorFilter

    @Test
    fun cardShowsTitlePriceStatesClicksAndRefreshes() {
        val view = card(ShopManager.data.goods[0])
        assertEquals("Castle world pack", text(view, R.id.goods_title))
        // the store's price, not the home data's "6"; the old price "12" still differs
        assertEquals("5", text(view, R.id.goods_price))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.goods_old_price).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.goods_button_content).visibility)
        // The short button is 373 scaled by AutoSizeHw; a wide price switches it to 710, as the
        // last test shows.
        assertEquals((AutoSizeHw.getScale() * 373).toInt(), view.findViewById<View>(R.id.goods_button).layoutParams.width)
        assertNull(grey(view))

        view.findViewById<View>(R.id.goods_button).performClick()
        // State 1 clicks with the limited-free labels; module m1 and goods 101 come from the first
        // store item.
        assertEquals(listOf("1 101 m1 101 限时免费 限免"), clicks)

        state = 5
        val reads = stateReads
        // A post for another card's id must not trigger a state read.
        RxBus.get().post("HOME_REFRESH_ACTION", Action("KEY_REFRESH_ITEM", "999"))
        idle()
        assertEquals(reads, stateReads)
        RxBus.get().post("HOME_REFRESH_ACTION", Action("KEY_REFRESH_ITEM", "101"))
        idle()
        assertTrue(stateReads > reads)
        // State 5 greys the button and leaves its label empty.
        assertNotNull(grey(view))
        assertEquals("", view.getButtonLabel())
    }

    @Test
    fun combinedGoodsRefreshesTheOtherItemsOfItsModules() {
        val actions = mutableListOf<String>()
        RxBus.get().register("HOME_REFRESH_ACTION", Action::class.java).subscribe { actions.add("${it.key} ${it.goodsId}") }
        card(ShopManager.data.goods[0])
        val bundle = card(GoodsData("103", "Bundle", null, "m1", "3", GoodsDetail(103, "Bundle", 1, "", "8", "8")))
        assertNull(grey(bundle))
        state = 5
        RxBus.get().post("HOME_REFRESH_ACTION", Action("KEY_REFRESH_ITEM", "101"))
        idle()
        // Refreshing 101 in module m1 fans out: 102 gets a plain item refresh and bundle 103 a
        // state-and-price one.
        assertTrue(actions.containsAll(listOf("KEY_REFRESH_ITEM 102", "KEY_REFRESH_ITEM_STATE_AND_PRICE 103")))
        // the bundle's button follows the purchase
        assertNotNull(grey(bundle))
        // Only the test's own post names 101, so the fan-out does not loop back to the item that
        // started it.
        assertTrue("KEY_REFRESH_ITEM 101" !in actions.drop(1))
    }

    @Test
    fun titleFallsBackToTheGoodsNameAndFreeTryStateLabels() {
        state = 6
        // no product info: the pay data's price "3", not the detail's
        val view = card(GoodsData("102", "Ocean world", "sku_ocean_pack", "m1", "3", GoodsDetail(102, "Ocean world", 0, "", "9", "9")))
        assertEquals("Ocean world", text(view, R.id.goods_title))
        assertEquals("3", text(view, R.id.goods_price))
        // State 6 already greys the card when it is first built.
        assertNotNull(grey(view))
        assertEquals("免费解锁", view.getButtonLabel())
        assertEquals("激励广告", view.getFreeTryLabel())
        state = 2
        // refreshState re-reads the state directly, without an RxBus post.
        view.refreshState()
        assertEquals("立即前往" to "VIP购买", view.getButtonLabel() to view.getFreeTryLabel())
    }

    @Test
    fun aWidePriceSwitchesToTheLongButton() {
        // Two hundred digits in the detail's price make the price too wide for the short button.
        val goods = GoodsData("201", "Long", null, "m9", "1", GoodsDetail(201, "Long", 1, "", "9".repeat(200), ""))
        val view = card(goods)
        assertEquals((AutoSizeHw.getScale() * 710).toInt(), view.findViewById<View>(R.id.goods_button).layoutParams.width)
    }
}
