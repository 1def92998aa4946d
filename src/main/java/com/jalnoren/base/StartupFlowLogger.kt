/*
 * Writes startup-flow messages to the Android log at info level.
 */
package com.jalnoren.base

import android.util.Log

object StartupFlowLogger {
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
