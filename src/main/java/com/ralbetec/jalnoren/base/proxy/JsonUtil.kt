package com.ralbetec.jalnoren.base.proxy

import com.google.gson.Gson

object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    /**
     * The parsed value, or null for JSON that does not parse.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }
}
