/*
 * Writes to Android's Log; e joins any number of messages with single spaces.
 */
package com.ralbetec.jalnoren.eshop.utils

import android.util.Log

object EshopLogUtil {
    fun e(tag: String, vararg messages: Any?) {
        Log.e(tag, messages.joinToString(" "))
    }

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
