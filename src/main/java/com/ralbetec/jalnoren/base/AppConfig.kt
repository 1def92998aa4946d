package com.ralbetec.jalnoren.base

import com.jalnoren.app.App

object AppConfig {
    /**
     * The "NETWORK_RETRY_COUNT" manifest meta-data, 2 when absent.
     */
    @JvmStatic
    fun getRetryCount(): Int = App.getMetaData().getInt("NETWORK_RETRY_COUNT", 2)

    @JvmStatic
    fun isDebugMode(): Boolean = App.get().debug
}
