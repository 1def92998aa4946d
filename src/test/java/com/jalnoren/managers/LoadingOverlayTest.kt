/*
 * Drives the loading overlay under Robolectric: GoogleSplashGameLoadingManager's showLoading,
 * gameLoaded and hideLoading, the BBLoadingLayout character animation and title dots, and
 * BBErrorLayout's show and hide. setUp puts the manager object's private state back to its
 * starting values by reflection, builds MainActivity, and then registers an EngineListener whose
 * onGameStart is the only code that increments gameStarts. Animation progress is read by moving
 * the paused main-looper clock forward in small steps and sampling which drawable resource the
 * loading ImageView holds. CHARACTERS maps that resource back to a character index.
 */
package com.jalnoren.managers

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalnoren.R
import com.jalnoren.app.App
import com.jalnoren.app.MainActivity
import com.jalnoren.widgets.BBErrorLayout
import com.jalnoren.widgets.loading.BBLoadingLayout
import com.ralbetec.jalnoren.baseservice.engine.EngineListener
import com.ralbetec.jalnoren.baseservice.engine.EngineManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoadingOverlayTest {
    /**
     * Counts onGameStart callbacks seen by this test instance, so each assertion on it counts
     * starts caused inside the test body.
     */
    private var gameStarts = 0

    /**
     * Reflection resets softBBLoadingLayout to null and the two flags to false. If a field is
     * renamed in the manager, getDeclaredField throws NoSuchFieldException and every test fails in
     * setup.
     */
    @Before
    fun setUp() {
        // the manager's flags live for the process: start each test from a fresh one
        listOf("isGameLoaded", "isLoadingShown", "softBBLoadingLayout").forEach { name ->
            GoogleSplashGameLoadingManager::class.java.getDeclaredField(name).apply { isAccessible = true }
                .set(GoogleSplashGameLoadingManager, if (name == "softBBLoadingLayout") null else false)
        }
        // The activity is built before the listener is added, so any onGameStart fired during
        // activity setup is not counted in gameStarts.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        EngineManager.addListener(object : EngineListener {
            override fun onEngineStart() {}
            override fun onGameStart() { gameStarts++ }
            override fun onGameExit() {}
            override fun onGameCompleted() {}
            override fun onGameLoaded() {}
            override fun goBackToHomePage() {}
            override fun initHomePage() {}
            override fun intoGame() {}
        })
    }

    /**
     * Returns only the direct BBLoadingLayout children of the activity's content frame, which is
     * where the tests expect the manager's overlay and addContentView to place it.
     */
    private fun overlays(): List<BBLoadingLayout> {
        val content = App.get().mainActivity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<BBLoadingLayout>()
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task and delayed message
     * that falls due in that window.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Identifies the frame by the resource id its drawable was created from, for comparison with
     * CHARACTERS. Callers check that the drawable is non-null before calling this.
     */
    private fun frameShown(overlay: BBLoadingLayout): Int =
        shadowOf(overlay.findViewById<ImageView>(R.id.loadingIv).drawable).createdFromResId

    @Test
    fun overlayShowsCyclesStartsGameOnceAndHides() {
        GoogleSplashGameLoadingManager.showLoading()
        val overlay = overlays().single()
        assertEquals(View.VISIBLE, overlay.visibility)
        // With no close listener set, the close button stays GONE; compare the VISIBLE check after
        // setOnCloseListener in the third test.
        assertEquals(View.GONE, overlay.findViewById<View>(R.id.ivClose).visibility)
        // the first character plays its frames, leaves, and the second one enters
        val seen = mutableSetOf<Int>()
        // 60 steps of 50 ms sample 3 s of animation, and a frame is recorded only while the
        // ImageView holds a drawable. Seeing frames from character 0 and from character 1 proves
        // the hand-over between them.
        repeat(60) { idle(50); overlay.findViewById<ImageView>(R.id.loadingIv).drawable?.let { seen.add(frameShown(overlay)) } }
        assertTrue(seen.any { it in CHARACTERS[0] } && seen.any { it in CHARACTERS[1] })
        // Cycling alone never starts the game; a start needs gameLoaded.
        assertEquals(0, gameStarts)

        GoogleSplashGameLoadingManager.gameLoaded()
        // With the overlay already showing, gameLoaded fires onGameStart at once and exactly once.
        assertEquals(1, gameStarts)

        GoogleSplashGameLoadingManager.hideLoading()
        // hideLoading removes the overlay from the content frame, not just hides it.
        assertTrue(overlays().isEmpty())
        GoogleSplashGameLoadingManager.showLoading()
        // A later showLoading attaches a new layout instance instead of reusing the removed one.
        assertNotSame(overlay, overlays().single())
    }

    @Test
    fun gameLoadedFirstStartsWhenLoadingShows() {
        // Reverse order: gameLoaded before any overlay starts nothing, and the following
        // showLoading fires the deferred start exactly once.
        GoogleSplashGameLoadingManager.gameLoaded()
        assertEquals(0, gameStarts)
        GoogleSplashGameLoadingManager.showLoading()
        assertEquals(1, gameStarts)
    }

    @Test
    fun charactersWrapAfterTheThirdAndDotsCycle() {
        // Built directly without the manager. The title dots animate from attachment on, before
        // showLoading is called.
        val overlay = BBLoadingLayout(App.get().mainActivity)
        App.get().mainActivity.addContentView(overlay, ViewGroup.LayoutParams(-1, -1))
        val title = overlay.findViewById<TextView>(R.id.loadingTitleTv)
        // The title cycles every 700 ms through one, two and three dots, padded with spaces to a
        // constant width, then wraps to one dot.
        assertEquals("Loading.  ", title.text.toString())
        idle(700)
        assertEquals("Loading.. ", title.text.toString())
        idle(700)
        assertEquals("Loading...", title.text.toString())
        idle(700)
        assertEquals("Loading.  ", title.text.toString())

        // 200 steps of 50 ms give 10 s of sampling. A character index is appended only when it
        // differs from the last one recorded, so repeated frames collapse and order lists
        // character changes.
        overlay.showLoading()
        val order = mutableListOf<Int>()
        repeat(200) {
            idle(50)
            overlay.findViewById<ImageView>(R.id.loadingIv).drawable?.let {
                val id = frameShown(overlay)
                // indexOfFirst returns -1 for a drawable outside CHARACTERS, and that -1 would
                // then appear in order and fail the take(4) check.
                val character = CHARACTERS.indexOfFirst { id in it }
                if (order.lastOrNull() != character) order.add(character)
            }
        }
        // Characters 0, 1 and 2 are followed by 0 again, so the cycle wraps after the third
        // character.
        assertEquals(listOf(0, 1, 2, 0), order.take(4))

        // Setting any close listener, even an empty one, makes the close button visible.
        overlay.setOnCloseListener { }
        assertEquals(View.VISIBLE, overlay.findViewById<View>(R.id.ivClose).visibility)
    }

    @Test
    fun hidingDuringTheExitEndsTheCycleAndAReattachedLayoutPlaysAgain() {
        // animation frames follow the clock, so the exit can be caught midway
        ShadowChoreographer.setPaused(true)
        val activity = App.get().mainActivity
        val overlay = BBLoadingLayout(activity)
        activity.addContentView(overlay, ViewGroup.LayoutParams(-1, -1))
        val character = overlay.findViewById<ImageView>(R.id.loadingIv)
        // Polls in 10 ms steps until done returns true or 500 steps (5 s of clock) pass. A stalled
        // animation therefore reaches the assertions instead of hanging the test.
        fun idleUntil(done: () -> Boolean) { var steps = 0; while (!done() && steps++ < 500) idle(10) }
        overlay.showLoading()
        // the first character's last frame, then it starts shrinking away
        idleUntil { character.drawable != null && frameShown(overlay) == CHARACTERS[0][2] }
        // scaleX below 1 after the last frame of character 0 means the exit shrink is under way.
        idleUntil { character.scaleX < 1f }
        // Hidden mid-exit, the overlay must keep showing character 0's last frame for the next 3
        // s. Neither a further frame nor the next character may appear.
        overlay.hideLoadingIfVisible()
        val shown = (1..30).map { idle(100); frameShown(overlay) }.toSet()
        assertEquals(setOf(CHARACTERS[0][2]), shown)

        (overlay.parent as ViewGroup).removeView(overlay)
        // After detaching, re-adding and showing again, the cycle resumes with character 1, not
        // character 0.
        activity.addContentView(overlay, ViewGroup.LayoutParams(-1, -1))
        overlay.showLoading()
        idleUntil { frameShown(overlay) in CHARACTERS[1] }
        // idleUntil gives up silently after 500 steps, so this repeats its condition as an
        // assertion.
        assertTrue(frameShown(overlay) in CHARACTERS[1])
    }

    @Test
    fun errorLayoutShowsNetworkTextAndHides() {
        val error = BBErrorLayout(App.get().mainActivity)
        error.showError()
        assertEquals(View.VISIBLE, error.visibility)
        // Only the beginning of the description text is checked.
        assertTrue(error.findViewById<TextView>(R.id.tvDes).text.startsWith("网络不给力"))
        error.hide()
        assertEquals(View.GONE, error.visibility)
    }

    companion object {
        /**
         * Frame resource ids per character, in play order. The outer index is the character index
         * used by seen and order.
         */
        val CHARACTERS = listOf(
            listOf(R.drawable.qiqi_frame_1, R.drawable.qiqi_frame_2, R.drawable.qiqi_frame_3),
            listOf(R.drawable.miaomiao_frame_1, R.drawable.miaomiao_frame_2, R.drawable.miaomiao_frame_3),
            listOf(R.drawable.tutu_frame_1, R.drawable.tutu_frame_2, R.drawable.tutu_frame_3)
        )
    }
}

