package com.jalnoren.utils

import com.jalnoren.app.App

object ManifestUtil {
    /**
     * The manifest meta-data value under key as a string (numbers included); empty when absent.
     */
    fun getValueWithSubString(key: String): String = App.getMetaData().get(key)?.toString() ?: ""
}
