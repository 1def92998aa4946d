/*
 * Startup steps log at info level under startup_flow; e logs errors under the caller's tag.
 */
package com.jalnoren.utils

import android.util.Log

object BBLogUtil {
    @JvmStatic
    fun startupFlow(msg: String) {
        Log.i("startup_flow", msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
