package com.jalnoren.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
        val shown = texts(activity.window.decorView)
        println("Main screen shows: $shown")
        assertEquals(listOf("Game host (engine stand-in)"), shown)
    }
}
