/*
 * Thin wrappers over android.util.Log: e and w take the caller's tag, while i always logs under
 * the fixed TAG.
 */
package com.ralbetec.jalnoren.base.proxy

import android.util.Log

object LogUtil {
    private const val TAG = "Ralbetec"

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
