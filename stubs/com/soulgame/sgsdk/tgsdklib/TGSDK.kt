/*
 * Stand-in for the YoMob SDK (an ad service, not rebuilt): only what the plug-in calls. It
 * preloads only after initialize (which starts with nothing preloaded), can show a scene only
 * once preloaded, and once a shown ad has played reports show and close, with the reward flag
 * rewardOnClose, to the listener.
 */
package com.soulgame.sgsdk.tgsdklib

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener

object TGSDK {
    var appId: String? = null
        private set
    var debug = false
        private set
    private var preloaded = false
    private var listener: ITGADListener? = null
    var rewardOnClose = true
    val lifecycle = mutableListOf<String>()
    val reportedScenes = mutableListOf<String>()

    fun setDebugModel(debug: Boolean) {
        this.debug = debug
    }

    fun initialize(activity: Activity?, appId: String, callback: Any?) {
        this.appId = appId
        preloaded = false
    }

    fun preloadAd(activity: Activity?, listener: ITGPreloadListener) {
        if (appId.isNullOrEmpty()) {
            listener.onPreloadFailed(null, "not initialized")
            return
        }
        preloaded = true
        listener.onPreloadSuccess(appId)
        listener.onAwardVideoLoaded(appId)
    }

    fun couldShowAd(scene: String): Boolean = preloaded && scene.isNotEmpty()

    fun showAd(activity: Activity?, scene: String) {
        if (!couldShowAd(scene)) {
            listener?.onShowFailed(scene, null, "not ready")
            return
        }
        preloaded = false
        val reward = rewardOnClose
        // the ad plays on screen: it reports its show, then its close, from the main loop
        Handler(Looper.getMainLooper()).post {
            listener?.onShowSuccess(scene, null)
            listener?.onADClose(scene, null, reward)
        }
    }

    fun showAdScene(scene: String) {
        reportedScenes.add("allow $scene")
    }

    fun reportAdRejected(scene: String) {
        reportedScenes.add("reject $scene")
    }

    fun setADListener(listener: ITGADListener) {
        this.listener = listener
    }

    fun onStart(activity: Activity) { lifecycle.add("start") }
    fun onStop(activity: Activity) { lifecycle.add("stop") }
    fun onPause(activity: Activity) { lifecycle.add("pause") }
    fun onResume(activity: Activity) { lifecycle.add("resume") }
    fun onDestroy(activity: Activity) { lifecycle.add("destroy") }
    fun onActivityResult(activity: Activity, reqCode: Int, resCode: Int, data: Intent?) { lifecycle.add("result") }
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        lifecycle.add("permissions")
    }
}
