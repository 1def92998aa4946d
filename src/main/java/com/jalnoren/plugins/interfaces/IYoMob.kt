/*
 * Scene-keyed show checks and allow or reject reports, plus reward video preload and sound stop.
 */
package com.jalnoren.plugins.interfaces

interface IYoMob {
    fun yomobShowAd(sceneId: String?)
    fun yomobReportAdAllow(sceneId: String)
    fun yomobReportAdRejected(sceneId: String)
    fun yomobCouldShowAd(sceneId: String): Boolean
    fun incentiveVideoPreload()
    fun stopIncentiveVideoSound()
}
