package com.ralbetec.jalnoren.baseservice.impl

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalnoren.app.App

/**
 * The remote config. The config server is not reachable: the values ship as
 * assets/remote_config.json ({module: {key: value}}), and each request reports its result to the
 * request callbacks.
 */
class ConfigManager private constructor() {
    companion object {
        private val instance = ConfigManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private val gson = Gson()
    private var config = JsonObject()
    private val callbacks = mutableListOf<(Boolean) -> Unit>()

    fun addRequestCallback(callback: (Boolean) -> Unit) {
        callbacks.add(callback)
    }

    fun requestConfig() {
        val success = try {
            config = App.get().assets.open("remote_config.json").bufferedReader()
                .use { gson.fromJson(it, JsonObject::class.java) }
            true
        } catch (e: Exception) {
            false
        }
        callbacks.toList().forEach { it(success) }
    }

    fun <T> getConfig(module: String, key: String, default: T, type: Class<T>): T {
        val value = config.getAsJsonObject(module)?.get(key) ?: return default
        return gson.fromJson(value, type) ?: default
    }
}
