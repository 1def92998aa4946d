package com.ralbetec.jalnoren.ad.core.internal.util.log

import android.util.Log
import java.util.function.Supplier

object LogUtil {
    /**
     * Logs the message, built only when the tag's info level is on.
     */
    @JvmStatic
    fun i(tag: String, message: Supplier<String>) {
        if (Log.isLoggable(tag, Log.INFO)) Log.i(tag, message.get())
    }
}
