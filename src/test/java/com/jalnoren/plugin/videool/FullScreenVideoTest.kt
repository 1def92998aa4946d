/*
 * Robolectric tests of the full-screen local video screen in an 800x480dp landscape setup. Each
 * test starts MainActivity, calls FullScreenVideoActivity.start, and builds the screen from the
 * intent that call started. It then either pushes play states into the screen's view model or
 * waits for the player to fail. Finally it checks which views show and which statuses went into
 * GameCallbackManager's shared callback list, which setUp empties first.
 */
package com.jalnoren.plugin.videool

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jalnoren.R
import com.jalnoren.app.App
import com.jalnoren.app.MainActivity
import com.jalnoren.plugin.adcolony.PluginAdcolony
import com.jalnoren.plugin.videool.activity.FullScreenVideoActivity
import com.jalnoren.plugin.videool.manager.VideoState
import com.jalnoren.plugin.videool.model.VideoOlFullScreenViewModel
import com.jalnoren.plugin.videool.model.VideoOlFullScreenViewModel.VideoData
import com.jalnoren.utils.GameCallbackManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class FullScreenVideoTest {

    @Before
    fun setUp() = GameCallbackManager.callbacks.clear()

    /**
     * Advances the main looper's clock by millis and runs what falls due; the default 0 runs only
     * what is already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun open(data: VideoData): FullScreenVideoActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        FullScreenVideoActivity.start(main, data)
        // nextStartedActivity is the intent that start passed to startActivity on the main
        // activity, so the screen gets the same extras.
        return Robolectric.buildActivity(FullScreenVideoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun view(screen: FullScreenVideoActivity, id: Int) = screen.findViewById<View>(id)

    /**
     * The same ViewModelStoreOwner gives the same instance, so values set through this reach the
     * screen's own observers.
     */
    private fun model(screen: FullScreenVideoActivity) = ViewModelProvider(screen)[VideoOlFullScreenViewModel::class.java]

    private fun statuses() = GameCallbackManager.callbacks.filter { it.name == "PLAY_LOCAL_VIDEO_RESULT" }.map { it.value }

    /** Waits for the player's own thread to report the failure to the screen. */
    private fun awaitError(screen: FullScreenVideoActivity) {
        // Each of up to 100 rounds sleeps 20 ms of real time so the player thread can work, then
        // advances 100 ms of looper time to deliver what it posted. If no Error came, it returns
        // quietly and leaves the next assertion to fail.
        repeat(100) {
            if (model(screen).playState.value is VideoState.Error) return
            Thread.sleep(20)
            idle(100)
        }
    }

    @Test
    fun videoPlaysWithCoversStatesDriveViewsAndBackReports3() {
        // The test sets Ready itself below, so the file only has to exist.
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        val screen = open(VideoData(video.toURI().toString(), "assets/res/img/app1.png", "assets/res/img/app2.png"))
        assertEquals(video.toURI().toString(), model(screen).playUrl.value)
        assertEquals(View.VISIBLE, view(screen, R.id.coverImage).visibility)
        assertEquals(View.VISIBLE, view(screen, R.id.loadingView).visibility)
        assertFalse(App.get().plugins.filterIsInstance<PluginAdcolony>().single().isLoaded(null))

        // Ready hides the loading view at once, yet the player container stays hidden until 2000
        // ms of looper time have passed.
        model(screen).playState.value = VideoState.Ready()
        assertEquals(View.GONE, view(screen, R.id.loadingView).visibility)
        assertEquals(View.GONE, view(screen, R.id.playerContainer).visibility)
        idle(2000)
        assertEquals(View.VISIBLE, view(screen, R.id.playerContainer).visibility)

        @Suppress("DEPRECATION")
        screen.onBackPressed()
        assertEquals(listOf("3"), statuses())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun badUrlShowsErrorRetriesOnceThenClosesWithMinus2() {
        // A missing file makes the player fail and the error view show. The first tap on that view
        // retries, and the second failure closes the screen with -2, so only one retry is given.
        val screen = open(VideoData("file:///no/such/video.mp4", adDisabled = true))
        assertTrue(App.get().plugins.filterIsInstance<PluginAdcolony>().single().isLoaded(null))
        awaitError(screen)
        assertEquals(View.VISIBLE, view(screen, R.id.errorView).visibility)
        assertEquals(View.VISIBLE, view(screen, R.id.playerContainer).visibility)
        idle(2000)
        view(screen, R.id.errorView).performClick()
        assertEquals(View.GONE, view(screen, R.id.errorView).visibility)
        awaitError(screen)
        assertEquals(listOf("-2"), statuses())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun exitsInTheFirst2sAreIgnoredAndACoverTapInErrorReportsMinus1() {
        val screen = open(VideoData("file:///no/such/video.mp4", "assets/res/img/app1.png", adDisabled = true))
        model(screen).playState.value = VideoState.Error("test")
        // Before 2000 ms, a tap on the cover in the Error state reports nothing; after that, the
        // same tap reports -1.
        view(screen, R.id.coverImage).performClick()
        assertEquals(emptyList<String>(), statuses())
        idle(2000)
        view(screen, R.id.coverImage).performClick()
        assertEquals(listOf("-1"), statuses())
    }
}
