package com.ralbetec.jalnoren.bbnetwork.util

import android.provider.Settings
import com.jalnoren.app.App

/**
 * The network settings: app key, secret and channel from the manifest meta-data, the device id
 * from the system, and the platform that init names.
 */
object NetworkSettings {
    private var platform = ""

    private fun meta(key: String) = App.getMetaData().get(key)?.toString() ?: ""

    @JvmStatic
    fun getAppKey() = meta("NETWORK_APP_KEY")

    @JvmStatic
    fun getAppSecret() = meta("NETWORK_APP_SECRET")

    @JvmStatic
    fun getChannel() = meta("CHANNEL")

    @JvmStatic
    fun getDeviceId(): String = Settings.Secure.getString(App.get().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun setPlatform(platform: String) {
        this.platform = platform
    }

    @JvmStatic
    fun getPlatform() = platform
}
