/*
 * Declares the ad module's SDK setup, per-placement load check, parent-center insert lifecycle and
 * exit-time data send.
 */
package com.jalnoren.plugins.interfaces

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

interface IAdBase {
    fun initAdSDK()
    fun adFirstPreLoad()
    fun isAdCanLoad(placementId: Int): Boolean
    fun requestAdConfig()
    fun getImmersiveAdInfo(): String?
    fun isAdParentCenterInsertCanLoad(): Boolean
    fun loadAdParentCenterInsert(iWeMediaCallback: IWeMediaCallback?)
    fun showAdParentCenterInsert(rootView: ViewGroup?)
    fun parentCenterInsertOnResume(activity: Activity?)
    fun parentCenterInsertOnPause(activity: Activity?)
    fun parentCenterInsertReleaseAudio()
    fun closeParentCenterInsert(context: Context?)
    fun sendDataWhenExit(iadSendDataCallback: IAdSendDataCallback)
    /**
     * Takes the same four values that WeMediaManager.handleNext logs from WeMediaData.
     */
    fun weMediaNext(appKey: String?, appName: String?, adPlace: String?, isCancel: Boolean)
}

interface IAdSendDataCallback {
    fun onFinish()
}

/**
 * Declares no members; loadAdParentCenterInsert accepts any implementation, or null.
 */
interface IWeMediaCallback
