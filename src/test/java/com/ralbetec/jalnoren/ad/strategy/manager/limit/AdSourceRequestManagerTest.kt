/*
 * Tests AdSourceRequestManager's on-device price history: prices recorded per ad unit, the average
 * of the most recent ones, that average outliving the instance, and the ordering of a placement's
 * units. fresh() clears the private sInstance by reflection so that getInstance builds a new
 * manager. The field is named by a string, so renaming it breaks these tests at run time.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit

import com.jalnoren.app.MainActivity
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement.AdProviderType
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement.AdUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AdSourceRequestManagerTest {

    /**
     * AdUnit's arguments are passed by position: provider, id, price, bidding type, the device
     * flag, then range.
     */
    private fun unit(id: String, range: Int = 3, price: Float = 1f, bidding: Int = 1, device: Boolean = true) =
        AdUnit(AdProviderType("Admob"), id, price, bidding, device, range)

    private fun fresh(): AdSourceRequestManager {
        AdSourceRequestManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        return AdSourceRequestManager.getInstance()
    }

    @Before
    fun setUp() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun averagesRecentPricesAndReadsThemBackInANewProcess() {
        val manager = fresh()
        val unit = unit("u1")
        // Worked case with range 3: the 0 is not kept, so the last three are 2.5, 3.0 and 4.456,
        // summing to 9.956. A third of that is 3.3187, which must come back as exactly 3.32,
        // rounded to two places.
        manager.recordAdPrice(unit, 2.5f)
        manager.recordAdPrice(unit, 0f)
        manager.recordAdPrice(unit, 3.0f)
        assertEquals(3.32f, manager.recordPriceAndGetAverage(unit, 4.456f), 0f)
        // With history present the fallback 9 is ignored, and a fresh instance reads the same
        // stored value.
        assertEquals(3.32f, manager.getDeviceAdSourceECPM(unit, 9f), 0f)

        val again = fresh()
        assertEquals(3.32f, again.getDeviceAdSourceECPM(unit, 9f), 0f)
    }

    @Test
    fun rangeBoundsAndTheCapOfTen() {
        val manager = fresh()
        val unit = unit("u2", range = 10)
        (1..11).forEach { manager.recordAdPrice(unit, it.toFloat()) }
        // the newest 10 are 2..11
        assertEquals(6.5f, manager.getDeviceAdSourceECPM(unit, 0f), 0f)
        // A range of 0, or one above the cap of 10, gives 0, and so does a unit id with no history
        // here.
        assertEquals(0f, manager.getDeviceAdSourceECPM(unit("u2", range = 0), 0f), 0f)
        assertEquals(0f, manager.recordPriceAndGetAverage(unit("u2", range = 11), 5f), 0f)
        assertEquals(0f, manager.getDeviceAdSourceECPM(unit("u3", range = 3), 0f), 0f)
    }

    @Test
    fun placementUnitsGetDevicePricesAndBiddingType2First() {
        val manager = fresh()
        val priced = unit("p1", range = 1, price = 1f)
        manager.recordAdPrice(priced, 5f)
        val bidding = unit("p2", price = 2f, bidding = 2, device = false)
        val cheap = unit("p3", price = 3f, device = false)
        val placement = AdPlacement()
        placement.adUnitList = CopyOnWriteArrayList(listOf(cheap, priced, bidding))
        // p2, of bidding type 2, goes first; p1 takes its recorded 5 as its price and stands ahead
        // of p3 at 3.
        manager.getLocalDeviceEcpmInfoAndSetAdUnitAdPrice(placement)
        assertEquals(listOf("p2", "p1", "p3"), placement.adUnitList.map { it.unitId })
        assertEquals(5f, priced.price, 0f)

        // a long mixed list: every bidding-type-2 unit still comes first
        placement.adUnitList = CopyOnWriteArrayList((0 until 32).map { unit("m$it", price = 32f - it, bidding = if (it % 2 == 0) 2 else 1) })
        manager.getLocalDeviceEcpmInfoAndSetAdUnitAdPrice(placement)
        assertEquals(List(16) { 2 } + List(16) { 1 }, placement.adUnitList.map { it.biddingType })
    }

    @Test
    fun disabledUnitDropsItsHistoryAndStoredAverage() {
        val manager = fresh()
        val on = unit("d1", range = 1)
        manager.recordAdPrice(on, 4f)
        assertEquals(4f, manager.getDeviceAdSourceECPM(on, 0f), 0f)
        val off = unit("d1", range = 1, device = false)
        // Recording for the same id with the device flag off erases its history and its stored
        // average, which a fresh instance confirms.
        manager.recordAdPrice(off, 4f)
        assertEquals(0f, manager.getDeviceAdSourceECPM(off, 0f), 0f)
        val reread = fresh()
        assertEquals(0f, reread.getDeviceAdSourceECPM(on, 0f), 0f)
    }
}
