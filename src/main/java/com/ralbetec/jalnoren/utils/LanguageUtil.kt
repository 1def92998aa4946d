package com.ralbetec.jalnoren.utils

import java.util.Locale

object LanguageUtil {
    /**
     * The device language: "zh", "zht" for traditional Chinese, else the language code.
     */
    fun getLanguage(): String {
        val locale = Locale.getDefault()
        return when {
            locale.language != "zh" -> locale.language
            locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO") -> "zht"
            else -> "zh"
        }
    }
}
