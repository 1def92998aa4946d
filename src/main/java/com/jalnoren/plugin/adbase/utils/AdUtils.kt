package com.jalnoren.plugin.adbase.utils

import android.util.Log

object AdUtils {
    val releasedAudio = mutableSetOf<Int>()

    /**
     * Releases the audio the placement's ad holds.
     */
    fun releaseAudio(placementId: Int) {
        releasedAudio.add(placementId)
        Log.i("AdUtils", "releaseAudio $placementId")
    }
}
