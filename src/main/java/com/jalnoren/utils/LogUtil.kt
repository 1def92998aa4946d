/*
 * log and e use the fixed Jalnoren tag at debug and error level; i takes the caller's tag.
 */
package com.jalnoren.utils

import android.util.Log

object LogUtil {
    private const val TAG = "Jalnoren"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
