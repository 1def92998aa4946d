/*
 * Reads and writes strings in private SharedPreferences files named by spName; with no context,
 * getString returns the default.
 */
package com.ralbetec.jalnoren.ad.core.internal.util

import android.content.Context

object SPUtil {
    @JvmStatic
    fun getString(context: Context?, spName: String, key: String, default: String): String =
        context?.getSharedPreferences(spName, Context.MODE_PRIVATE)?.getString(key, default) ?: default

    /**
     * Stores the value; nothing without a context.
     */
    @JvmStatic
    fun putString(context: Context?, spName: String, key: String, value: String) {
        // apply updates the in-memory values at once, so a following getString sees them, and
        // writes to disk in the background.
        context?.getSharedPreferences(spName, Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply()
    }
}
