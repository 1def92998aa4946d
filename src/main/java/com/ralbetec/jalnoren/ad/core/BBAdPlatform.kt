package com.ralbetec.jalnoren.ad.core

import android.app.Application

/**
 * The ad platform; its context is the Application once the platform is prepared at start.
 */
class BBAdPlatform private constructor() {
    companion object {
        private val instance = BBAdPlatform()

        @JvmStatic
        fun getInstance() = instance
    }

    private var context: Application? = null

    fun prepare(app: Application) {
        context = app
    }

    fun getContext(): Application? = context
}
