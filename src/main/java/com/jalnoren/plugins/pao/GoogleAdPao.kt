package com.jalnoren.plugins.pao

import android.content.Context
import com.jalnoren.app.App

/**
 * The ad wall's show records: show times in SharedPreferences, preloads and show sequence ids.
 */
object GoogleAdPao {
    private const val SP_NAME = "GoogleAdPao"
    val preloaded = mutableListOf<String>()
    private var seq = 0

    private fun prefs() = App.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun writeShowTime(key: String, updateTime: Long, showNum: Int) {
        prefs().edit().putString(key, "${System.currentTimeMillis()},$updateTime,$showNum").apply()
    }

    /**
     * The show time, update time and show count recorded under key, or null.
     */
    fun readShowTime(key: String): String? = prefs().getString(key, null)

    /**
     * A new sequence id for one show of the app's icon at the placement.
     */
    @JvmStatic
    @Synchronized
    fun getSeqId(appKey: String?, imagePath: String?, placement: String): String =
        "${placement}_${appKey}_${imagePath.hashCode().toUInt()}_${++seq}"

    @JvmStatic
    @Synchronized
    fun preLoad(placement: String, appKey: String?) {
        preloaded.add("${placement}_$appKey")
    }
}
