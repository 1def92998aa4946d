/*
 * Stand-in for the game engine's host activity (the engine is not rebuilt here): it shows a plain
 * screen, reports the engine start, and forwards its lifecycle to the plug-ins.
 */
package com.jalnoren.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.jalnoren.R
import com.ralbetec.jalnoren.baseservice.engine.EngineManager

class MainActivity : Activity() {
    /**
     * Read from App on each use, so this is the list the application filled in onCreate.
     */
    private val plugins get() = App.get().plugins

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is a single text view showing a string resource.
        setContentView(TextView(this).apply { setText(R.string.main_screen_text) })
        // The plug-ins run their onCreate before the engine start is reported.
        plugins.forEach { it.onCreate() }
        EngineManager.onEngineStart()
    }

    override fun onStart() {
        super.onStart()
        // Each lifecycle callback calls super first and then passes the event to every plug-in in
        // list order.
        plugins.forEach { it.onStart() }
    }

    override fun onResume() {
        super.onResume()
        plugins.forEach { it.onResume() }
    }

    override fun onPause() {
        super.onPause()
        plugins.forEach { it.onPause() }
    }

    override fun onStop() {
        super.onStop()
        plugins.forEach { it.onStop() }
    }

    override fun onDestroy() {
        super.onDestroy()
        plugins.forEach { it.onDestroy() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every plug-in receives every result, whatever the request code.
        plugins.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // As with activity results, all plug-ins see each permission result.
        plugins.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }
}
