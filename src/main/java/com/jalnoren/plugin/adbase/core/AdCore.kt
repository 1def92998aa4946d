package com.jalnoren.plugin.adbase.core

import com.jalnoren.app.App
import com.ralbetec.jalnoren.ad.core.BBAdPlatform

object AdCore {
    /**
     * Prepares the ad platform with the application.
     */
    fun prepare() {
        BBAdPlatform.getInstance().prepare(App.get())
    }
}
