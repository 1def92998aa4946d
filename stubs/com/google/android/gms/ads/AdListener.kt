/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): only what this code calls.
 * Its AdLoader fills deterministically so that the project's own ad code runs.
 */
package com.google.android.gms.ads

open class AdListener {
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class LoadAdError(val code: Int, val message: String)

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class VideoOptions private constructor() {
    class Builder {
        fun build() = VideoOptions()
    }
}
