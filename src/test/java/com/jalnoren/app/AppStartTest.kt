package com.jalnoren.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalnoren.plugin.adbase.PluginAdBase
import com.jalnoren.plugin.adcolony.PluginAdcolony
import com.jalnoren.plugin.gamepay.PluginGamePay
import com.jalnoren.plugin.yomob.PluginYoMob
import com.ralbetec.jalnoren.ad.strategy.api.BBAdPlatformStrategy
import com.ralbetec.jalnoren.base.ModuleManager
import com.soulgame.sgsdk.tgsdklib.TGSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts App and the main activity under Robolectric (the host) and prints what the main screen
 * shows; README's start command runs this class.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun appStartsAndMainScreenShows() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertSame(activity, App.get().mainActivity)
        assertSame(activity, App.get().curActivity)
        assertTrue(ModuleManager.getModule("AdBase") is PluginAdBase)
        assertTrue(ModuleManager.getModule("GamePay") is PluginGamePay)
        assertEquals(listOf(PluginAdcolony::class, PluginYoMob::class), App.get().plugins.map { it::class })
        // the modules hear the app come to the foreground, the plug-ins the main activity's lifecycle
        assertTrue(BBAdPlatformStrategy.isForeground)
        assertEquals(listOf("start", "resume"), TGSDK.lifecycle.takeLast(2))
        val shown = texts(activity.window.decorView)
        println("Main screen shows: $shown")
        assertEquals(listOf("Game host (engine stand-in)"), shown)
    }
}
