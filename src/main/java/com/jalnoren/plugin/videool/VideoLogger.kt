package com.jalnoren.plugin.videool

import android.util.Log

object VideoLogger {
    /**
     * Logs the message, built only when the video tag's debug level is on.
     */
    fun log(message: () -> String) {
        if (Log.isLoggable("VideoOl", Log.DEBUG)) Log.d("VideoOl", message())
    }
}
