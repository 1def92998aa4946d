/*
 * Type of AdManager's welcomeInsert slot: load, show and close, plus activity lifecycle hooks.
 */
package com.jalnoren.plugins.interfaces

import android.app.Activity

interface IWelcomeInsertAd {
    fun show(activity: Activity?)
    fun load()
    fun releaseAudio()
    fun onPause(activity: Activity?)
    fun canShow(): Boolean
    fun close()
    fun release()
    fun onResume(activity: Activity?)
}
