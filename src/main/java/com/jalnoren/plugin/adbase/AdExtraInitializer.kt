/*
 * Marks extra ad initialisation as done and logs it; repeated calls repeat both.
 */
package com.jalnoren.plugin.adbase

import android.util.Log

object AdExtraInitializer {
    var initialized = false
        private set

    fun init() {
        initialized = true
        Log.i("AdExtraInitializer", "extra ad init")
    }
}
