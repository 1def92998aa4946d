package com.jalnoren.plugin.adbase.wemedia

import android.util.Log
import com.jalnoren.bean.WeMediaData

/**
 * The we-media (own app promotion) flow: keeps the step the game asked for next.
 */
class WeMediaManager private constructor() {
    companion object {
        private val instance = WeMediaManager()

        @JvmStatic
        fun getInstance() = instance
    }

    var lastData: WeMediaData? = null
        private set

    fun handleNext(data: WeMediaData) {
        lastData = data
        Log.i("WeMediaManager", "next ${data.appKey} ${data.appName} ${data.places} cancel=${data.isCancel}")
    }
}
