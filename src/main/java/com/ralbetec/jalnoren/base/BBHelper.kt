package com.ralbetec.jalnoren.base

import com.jalnoren.app.App

object BBHelper {
    /**
     * The "AD_EXTRA_INIT" manifest meta-data, off when absent.
     */
    @JvmStatic
    fun isExtraInitEnabled(): Boolean = App.getMetaData().getBoolean("AD_EXTRA_INIT", false)
}
