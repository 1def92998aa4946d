package com.jalnoren.plugins.ad

interface IBannerAd {
    fun canLoad(): Boolean
    fun canShow(activityName: String?): Boolean
    fun isShowing(activityName: String): Boolean
    fun release()
    fun preload()
    fun hide(activityName: String?)
    fun show(activityName: String?)

    /**
     * Seconds the banner stays on screen; 0 for no limit.
     */
    fun getShowTime(): Int = 0

    fun close() {}
}
