package com.ralbetec.jalnoren.ad.core.internal.util

import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtil {
    private val gson = Gson()

    /**
     * The parsed value, or null for JSON that does not parse.
     */
    @JvmStatic
    fun fromJson(json: String?, type: Type): Any? = try {
        gson.fromJson<Any>(json, type)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)
}
