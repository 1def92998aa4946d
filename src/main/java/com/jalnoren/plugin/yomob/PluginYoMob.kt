/*
 * Connects the game to the TGSDK rewarded-video SDK as a plugin. onCreate reads an app id and a
 * scene id from the manifest, initializes the SDK and preloads when Wi-Fi is up. It preloads again
 * on each "WIFI" bus event and installs one ad listener. yomobShowAd only shows an ad with Wi-Fi,
 * after a one-second throttle and when the SDK is ready. Every path that does not show an ad, and
 * each SDK close or failure, ends in closeAd, which sends the reward result and then the close
 * callback to the game. The lifecycle overrides forward to the SDK with the main activity.
 */
package com.jalnoren.plugin.yomob

import android.content.Intent
import android.util.Log
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.base.BasePlugin
import com.jalnoren.plugins.interfaces.IYoMob
import com.jalnoren.utils.GameCallbackManager
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.ManifestUtil
import com.ralbetec.jalnoren.utils.NetUtil
import com.ralbetec.jalnoren.utils.RxBus
import com.soulgame.sgsdk.tgsdklib.TGSDK
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener
import rx.Observable

class PluginYoMob : BasePlugin(), IYoMob {

    private var wifiEvents: Observable<Boolean>? = null

    /**
     * Empty until onCreate fills it from the manifest, and passed to TGSDK.initialize.
     */
    var yoMobId:String = ""
    /**
     * Every SDK call uses this stored id, and the sceneId arguments passed to the interface
     * methods are ignored.
     */
    var yoMobScenceId:String = ""


    /**
     * Set to true when any ad type finishes loading and never set back to false in this class.
     * yomobShowAd does not read it and asks the SDK directly instead.
     */
    var isVideoADLoaded: Boolean = false

    /**
     * Epoch millis of the last attempt that passed the throttle. Starting at 0 lets the first call
     * through.
     */
    private var lastShowTime: Long = 0

    /**
     * Sent with key TYPE set to "1" for a reward or "0" for none.
     */
    val CALLBACK_NAME = "REWARD_INCENTIVE_VIDEO_BACK"


    val CALLBACK_CLOSE_NAME = "REWARD_CALLBACK_CLOSE_NAME"


    val START_PLAY_VIDEO_NAME = "REWARD_START_PLAY_VIDEO"


    val CALLBACK_KEY = "TYPE"



    override fun yomobShowAd(sceneId: String?) {
        LogUtil.e("yomobShowAd 播放广告 sceneId:" + this.yoMobScenceId)
        // Without Wi-Fi the ad is refused at once: the game gets a no-reward close, and the user
        // hears a voice prompt and sees a toast.
        if (!NetUtil.isWiFiActive()) {
            AdPromptPlayer.showNoNetworkOrWifiToast()
            AdPromptPlayer.playNotWifiSound()
            LogUtil.e("yomobShowAd "  + "ShowAdError2")
            closeAd(false)
            LogUtil.e("yomobShowAd "  + "ShowAdGameCallback")
            return
        }

        LogUtil.e("yomobShowAd "  + "ShowAd1")
        // Example: a second call 600 ms after an accepted one gives 600, fails the check and falls
        // through to closeAd(false). The time is stored only when the check passes, so rapid calls
        // are all measured against the last accepted one.
        val elapsedTime = System.currentTimeMillis() - this.lastShowTime
        if (elapsedTime > 1000) {
            this.lastShowTime = System.currentTimeMillis()
            if (TGSDK.couldShowAd(this.yoMobScenceId)) {
                LogUtil.e("yomobShowAd "  + "ShowAd2")
                if (App.get().debug) {
                    TGSDK.showAd(App.get().curActivity, this.yoMobScenceId)
                } else {
                    TGSDK.showAd(App.get().curActivity, this.yoMobScenceId)
                }

                // Returning here skips closeAd, so the game's close callback comes later from
                // onADClose or onShowFailed.
                AdStateTracker.onAdShown()
                AiolosAnalytics.get().viewActivating("激励广告页面")
                return
            }
        }
        // Reached when the call is throttled or the SDK has no ad ready.
        closeAd(false)
        LogUtil.e("yomobShowAd " + "ShowAdGameCallback")
    }

    override fun yomobReportAdAllow(sceneId: String) {
        LogUtil.e("yomobReportAdAllow 上报广告播放行为 sceneId:" + this.yoMobScenceId)
        TGSDK.showAdScene(this.yoMobScenceId)
    }

    override fun yomobReportAdRejected(sceneId: String) {
        LogUtil.e("yomobReportAdRejected 上报广告拒绝播放行为 sceneId:" + this.yoMobScenceId)
        TGSDK.reportAdRejected(this.yoMobScenceId)
    }

    override fun onCreate() {
        super.onCreate()

        this.yoMobId = ManifestUtil.getValueWithSubString("A50")
        // Both ids must be set before initAd, which uses yoMobId.
        this.yoMobScenceId = ManifestUtil.getValueWithSubString("A51")

        initAd()

        // The ad listener is installed only after the SDK has been initialized.
        setupAdListener()
    }

    override fun yomobCouldShowAd(sceneId: String): Boolean {
        LogUtil.e("yomobCouldShowAd 广告是否加载完成 sceneId:" + this.yoMobScenceId)
        return TGSDK.couldShowAd(this.yoMobScenceId)
    }

    private fun initAd() {
        TGSDK.setDebugModel(App.get().debug)
        TGSDK.initialize(App.get().curActivity, this.yoMobId, null)

        preloadIfWifi()

        // The subscription stays in wifiEvents for the plugin's lifetime.
        wifiEvents = RxBus.get().register("WIFI", Boolean::class.java)

        // 监听wifi改变，如果wifi状态变为开，则预加载广告
        wifiEvents?.subscribe { onWifiChanged(it) }
    }

    /**
     * WiFi如果打开，开始预加载广告
     */
    private fun preloadIfWifi() {
        if (!NetUtil.isWiFiActive()) {
            return
        }

        // 开始预加载广告
        this.incentiveVideoPreload()
    }

    /**
     * 收到WiFi状态改变之后的操作。
     */
    private fun onWifiChanged(wifiActive: Boolean?) {
        LogUtil.e("mWifiO preloadAd")
        // The event's value is ignored and Wi-Fi is checked directly. An event sent while Wi-Fi is
        // off does nothing, and each event while it is on starts another preload.
        preloadIfWifi()
    }



    override fun incentiveVideoPreload() {
        Log.e("yomob", "incentiveVideoPreload preloadAd")
        // A new preload listener object is made on each call.
        TGSDK.preloadAd(App.get().curActivity, object : ITGPreloadListener {
            /**
             * 插屏预加载成功
             */
            override fun onInterstitialLoaded(result: String?) {
                isVideoADLoaded = true
                Log.e("yomob", "onInterstitialLoaded 静态插屏已就绪 result:$result")
            }

            /**
             * 插屏视频预加载成功
             */
            override fun onInterstitialVideoLoaded(result: String?) {
                isVideoADLoaded = true
                Log.e("yomob", "onInterstitialVideoLoaded 插屏视频已就绪 result:$result")
            }

            /**
             * 奖励视频预加载成功
             */
            override fun onAwardVideoLoaded(result: String?) {
                AdStateTracker.onAwardVideoLoaded()
                isVideoADLoaded = true
                Log.e("yomob", "onAwardVideoLoaded 奖励视频已就绪 result:$result")
            }

            override fun onPreloadSuccess(result: String?) {
                Log.e("yomob", "onPreloadSuccess 广告配置获取成功 result:$result")
            }

            /**
             * 预加载失败
             */
            override fun onPreloadFailed(scene: String?, error: String?) {
                Log.e("yomob", "onPreloadFailed 广告配置获取失败 scene:$scene error:$error")
            }
        })

        // Recorded as soon as preloadAd is requested, whatever the result.
        AdStateTracker.onPreloadStarted()
    }

    private fun setupAdListener() {
        TGSDK.setADListener(object : ITGADListener {
            /**
             * 广告播放的回调.
             * 收到此回调时，可认为广告已开始播放，广告 UI 已出现。
             */
            override fun onShowSuccess(scene: String?, result: String?) {
                // Tells the game that playback has begun, which is separate from the reward
                // result.
                GameCallbackManager.gameCallback(START_PLAY_VIDEO_NAME)
                Log.e("yomob", "onShowSuccess 广告开始播放 result:$result")
            }

            /**
             * 广告播放失败回调
             * 当广告展示失败时回调
             */
            override fun onShowFailed(scene: String?, result: String?, error: String?) {
                // A failed show counts as no reward, so the game gets the close callbacks and the
                // user gets the failure prompt.
                closeAd(false)
                playNoAwardSound(false)
                Log.e("yomob", "onShowFailed 广告播放失败 result:$result error:$error")
            }

            /**
             * 点击了广告回调
             */
            override fun onADClick(scene: String?, result: String?) {
                AdStateTracker.onAdClicked()
                Log.e("yomob", "onADClick 用户点击了广告，正在跳转到其他页面 result:$result")
                AiolosAnalytics.get().viewActivating("激励广告页面", "点击安装")
            }

            /**
             * 广告关闭回调
             */
            override fun onADClose(scene: String?, result: String?, isAward: Boolean) {
                // isAward is the reward flag: "1" is sent when rewarded, and the failure prompt
                // plays only when not.
                closeAd(isAward)
                playNoAwardSound(isAward)
                // The tracker is told about the close only after the game callbacks have been
                // sent.
                AdStateTracker.onAdClosed()
                Log.e("yomob", "onADClose 广告关闭 result:$result")
                AiolosAnalytics.get().viewActivating("激励广告页面", "点击关闭")
            }
        })
    }

    fun closeAd(isAward: Boolean) {
        LogUtil.e("closeAd $isAward")
        // The reward result always goes out first, followed by the plain close event.
        GameCallbackManager.gameCallback(CALLBACK_NAME, CALLBACK_KEY, if (isAward) "1" else "0")
        GameCallbackManager.gameCallback(CALLBACK_CLOSE_NAME)
    }

    fun playNoAwardSound(isAward: Boolean) {
        // A rewarded close stays silent, and only a false flag plays the sound and shows the
        // toast.
        if (!isAward) {
            AdPromptPlayer.playAdAwardFailedSound()
            AdPromptPlayer.showRewardFailureToast()
        }
    }

    /*
     * ==========================================================================
     * ==========================================================================
     * SDK 生命周期回调
     * ==========================================================================
     * ==========================================================================
     */

    override fun onStart() {
        super.onStart()
        // Lifecycle calls pass mainActivity, while initialization, preloading and showing pass
        // curActivity.
        TGSDK.onStart(App.get().mainActivity)
    }

    override fun onStop() {
        super.onStop()
        TGSDK.onStop(App.get().mainActivity)
    }

    override fun onPause() {
        super.onPause()
        TGSDK.onPause(App.get().mainActivity)
    }

    override fun onResume() {
        super.onResume()
        TGSDK.onResume(App.get().mainActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        TGSDK.onDestroy(App.get().mainActivity)
    }

    override fun onActivityResult(reqCode: Int, resCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resCode, data)
        TGSDK.onActivityResult(App.get().mainActivity, reqCode, resCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        TGSDK.onRequestPermissionsResult(App.get().mainActivity, requestCode, permissions, grantResults)
    }

    override fun stopIncentiveVideoSound() {
        // Only pauses the prompt player in AdPromptPlayer. The SDK's own ad audio is not touched
        // here.
        AdPromptPlayer.stopSound()
    }
}
