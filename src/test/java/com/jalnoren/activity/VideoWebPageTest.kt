/*
 * Robolectric tests for CommonVideoWebViewActivity: its launch helper, the page it loads, the back
 * button, the loading layout driven through the JavaScript bridge, and the back button's notch
 * margin. A MainActivity serves as the launching activity, and bridgeCall invokes bridge methods
 * by name on the object registered as "activity".
 */
package com.jalnoren.activity

import android.view.View
import android.view.ViewGroup
import com.jalnoren.R
import com.jalnoren.app.MainActivity
import com.jalnoren.widgets.loading.BBLoadingLayout
import com.superdo.magina.autolayout.util.AutoLayoutUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoWebPageTest {
    /**
     * Lazy, so each test builds it on first use; the activities it starts are read back through
     * its shadow.
     */
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun bridgeCall(screen: CommonVideoWebViewActivity, method: String) {
        val bridge = shadowOf(screen.webViewContainer.getWebView()).getJavascriptInterface("activity")
        // Calls a no-argument method by name on the registered bridge object, as a page script
        // would.
        bridge.javaClass.getMethod(method).apply { isAccessible = true }.invoke(bridge)
    }

    @Test
    fun launchOpensThePageWithBackBarAndLoadingThatTheBridgeTogglesAndCloses() {
        CommonVideoWebViewActivity.launch(main, true, "file:///android_asset/ad_config.json")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CommonVideoWebViewActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(CommonVideoWebViewActivity::class.java, intent).setup().get()
        assertEquals("file:///android_asset/ad_config.json", shadowOf(screen.webViewContainer.getWebView()).lastLoadedUrl)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_back).visibility)
        // The loading layout is taken as the second child of the web view container's parent.
        val loading = (screen.webViewContainer.parent as ViewGroup).getChildAt(1) as BBLoadingLayout
        assertEquals(View.VISIBLE, loading.visibility)
        // onVideoComponentLoadSuccess hides the loading layout, and showLoading shows it again.
        bridgeCall(screen, "onVideoComponentLoadSuccess")
        assertEquals(View.GONE, loading.visibility)
        bridgeCall(screen, "showLoading")
        assertEquals(View.VISIBLE, loading.visibility)
        // Clicking the loading layout's close icon must finish the screen.
        loading.findViewById<View>(R.id.ivClose).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun landscapeEmptyUrlNullActivityAndNotchMargin() {
        // Passing false opens the landscape activity instead of the portrait one.
        CommonVideoWebViewActivity.launch(main, false, "http://127.0.0.1/page")
        assertEquals(CommonVideoLandscapeWebViewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // An empty URL and a null activity start nothing, which the null next intent confirms.
        CommonVideoWebViewActivity.launch(main, true, "")
        CommonVideoWebViewActivity.launch(null, true, "http://127.0.0.1/page")
        assertNull(shadowOf(main).nextStartedActivity)

        val screen = Robolectric.buildActivity(CommonVideoWebViewActivity::class.java).setup().get()
        val back = screen.findViewById<View>(R.id.iv_back)
        // A zero inset gives the default left margin of toPx(12); an inset of toPx(40) replaces it
        // with that value.
        screen.onNotchUpdate(0, 0, 0, 0)
        assertEquals(AutoLayoutUtil.toPx(12f), (back.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        screen.onNotchUpdate(AutoLayoutUtil.toPx(40f), 0, 0, 0)
        assertEquals(AutoLayoutUtil.toPx(40f), (back.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
    }
}
