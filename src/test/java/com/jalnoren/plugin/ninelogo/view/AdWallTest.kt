/*
 * Tests the nine-logo ad wall. AdWallMainView shows bundled icons and closes on an icon click.
 * NineLogoView binds beans, guards repeated clicks and records preloads and show times in
 * GoogleAdPao from background work. PageLogoView pages with arrows, and the wall's box sound
 * reacts to MARKET_TIPS_EVENT. backgroundDone posts a marker task to ThreadManager and blocks
 * until it runs, and serves as a barrier before GoogleAdPao is read.
 */
package com.jalnoren.plugin.ninelogo.view

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.gson.Gson
import com.jalnoren.app.MainActivity
import com.jalnoren.plugin.ninelogo.R
import com.jalnoren.plugin.ninelogo.model.NineLogoBean
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.utils.SoundManager
import com.ralbetec.jalnoren.base.proxy.ThreadManager
import com.ralbetec.jalnoren.utils.RxBus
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
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class AdWallTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun backgroundDone() = CountDownLatch(1).also { latch -> ThreadManager.run { latch.countDown() } }.await()

    private fun beans(n: Int) = (1..n).map {
        // Bean n has ident tn and appKey keyn. All beans share adType "default" and the same
        // bundled image path.
        Gson().fromJson("{\"adType\":\"default\",\"ident\":\"t$it\",\"appKey\":\"key$it\",\"localImagePath\":\"res/img/app1.png\"}", NineLogoBean::class.java)
    }

    /**
     * Looks up icon views by the resource names nine_logo_icon1 to nine_logo_icon9. If no such
     * name exists, getIdentifier returns 0 and the lookup fails.
     */
    private fun icon(view: View, i: Int) = view.findViewById<ImageView>(
        view.resources.getIdentifier("nine_logo_icon$i", "id", view.context.packageName))

    @Test
    fun wallShowsTheBundledIconsAndAClickClosesIt() {
        var exits = 0
        val wall = AdWallMainView(activity) { exits++ }
        activity.addContentView(wall, FrameLayout.LayoutParams(-1, -1))
        // Moves the clock 10 ms so posted binding work runs before the icons are read.
        idle(10)
        val logos = wall.logoView as NineLogoView
        (1..9).forEach { assertNotNull(icon(logos, it).drawable) }
        icon(logos, 1).performClick()
        // One icon click calls the exit callback once and removes the wall from its parent.
        assertEquals(1, exits)
        assertNull(wall.parent)
    }

    @Test
    fun nineLogoViewBindsNineAndGuardsClicks() {
        // The barrier lets background work from activity setup finish before preloaded is cleared,
        // so late records cannot enter the counts below.
        backgroundDone()
        GoogleAdPao.preloaded.clear()
        val view = NineLogoView(activity)
        val clicked = mutableListOf<Int>()
        view.setItemClick { bean, index -> clicked.add(index); assertEquals("key${index + 1}", bean.appKey) }
        // Twelve beans are given but nine positions are bound. That gives nine preload records and
        // a show time for t9 but none for t10.
        view.setData(beans(12))
        icon(view, 3).performClick()
        icon(view, 3).performClick()
        // The immediate second click on the same icon is ignored. Indexes are 0-based, so icon 3
        // reports index 2 with appKey key3.
        assertEquals(listOf(2), clicked)
        backgroundDone()
        assertEquals(9, GoogleAdPao.preloaded.count { it.startsWith("19_key") })
        assertNotNull(GoogleAdPao.readShowTime("default_19_t9"))
        assertNull(GoogleAdPao.readShowTime("default_19_t10"))

        // a second bind at the same positions records nothing again
        GoogleAdPao.preloaded.clear()
        view.setData(beans(12))
        backgroundDone()
        assertTrue(GoogleAdPao.preloaded.isEmpty())
    }

    @Test
    fun pageLogoViewPagesAndArrows() {
        val view = PageLogoView(activity)
        activity.addContentView(view, FrameLayout.LayoutParams(-1, -2))
        view.setData(beans(10))
        // Ten beans make two pages. The pager reports 200 items and starts at item 100, the middle
        // of that range.
        assertEquals(2, view.pageCount)
        assertEquals(200, view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.wall_view_page_vp).adapter!!.itemCount)
        assertEquals(100, view.currentPage)
        // Item offsets for positions 0 to 4, where position 4 comes back to 0.
        assertEquals(listOf(0, 6, 15, 24, 0), (0..4).map { view.getItemOffset(it) })
        view.findViewById<View>(R.id.wall_view_page_oval_right).performClick()
        // The right arrow does nothing before onShow. After onShow it advances one page, to 101.
        assertEquals(100, view.currentPage)
        view.onShow()
        view.findViewById<View>(R.id.wall_view_page_oval_right).performClick()
        assertEquals(101, view.currentPage)
        view.onDetach()
    }

    @Test
    fun marketTipsStopTheBoxSound() {
        // A snapshot of the sounds already playing, so the box sound is found as the set
        // difference after the wall becomes visible.
        val before = SoundManager.getInstance().playing.toSet()
        val wall = AdWallMainView(activity) {}
        activity.addContentView(wall, FrameLayout.LayoutParams(-1, -1))
        wall.dispatchWindowVisibilityChanged(View.VISIBLE)
        val boxSound = SoundManager.getInstance().playing - before
        // Making the wall visible starts exactly one new sound.
        assertEquals(1, boxSound.size)
        RxBus.get().post("MARKET_TIPS_EVENT", false)
        idle(60)
        // A false event leaves the box sound playing, and a true event stops it. Each idle lets
        // the posted handling run.
        assertTrue(SoundManager.getInstance().playing.containsAll(boxSound))
        RxBus.get().post("MARKET_TIPS_EVENT", true)
        idle(60)
        assertTrue(SoundManager.getInstance().playing.none { it in boxSound })
    }
}
