/*
 * Wraps the ad system as an app module. At setup it registers itself for engine events and
 * installs placement adapters into AdManager's banner, interstitial, reward and welcome slots;
 * after setup it prepares AdCore and starts the ad SDK. Each adapter is a thin pass-through from
 * IBannerAd, IWelcomeAd or IWelcomeInsertAd calls to BannerController or a per-placement ad
 * object, keyed by a fixed placement id. Engine navigation callbacks keep a shared static flag for
 * whether the welcome page is current. Activity and app lifecycle events are forwarded to the
 * banner controller, the ad platform strategy and an RxBus event.
 */
package com.jalnoren.plugin.adbase

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.jalnoren.app.App
import com.jalnoren.bean.WeMediaData
import com.jalnoren.base.StartupFlowLogger
import com.jalnoren.plugin.adbase.banner.BannerController
import com.jalnoren.plugin.adbase.core.AdCore
import com.jalnoren.plugin.adbase.immersive.ImmersiveAd
import com.jalnoren.plugin.adbase.pcinsert.ParentCenterInsertAd
import com.jalnoren.plugin.adbase.utils.AdUtils
import com.jalnoren.plugin.adbase.welcomeactivity.WelcomeActivityAd
import com.jalnoren.plugin.adbase.welcomeinsert.WelcomeInsertAd
import com.jalnoren.plugin.adbase.welcomerightbottom.WelcomeRightBottomAd
import com.jalnoren.plugin.adbase.wemedia.WeMediaManager
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.plugins.ad.IBannerAd
import com.jalnoren.plugins.interfaces.IAdBase
import com.jalnoren.plugins.interfaces.IAdSendDataCallback
import com.jalnoren.plugins.interfaces.IWeMediaCallback
import com.jalnoren.plugins.interfaces.IWelcomeAd
import com.jalnoren.plugins.interfaces.IWelcomeInsertAd
import com.ralbetec.android.util.GsonUtils
import com.ralbetec.jalnoren.ad.strategy.api.BBAdPlatformStrategy
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.baseservice.engine.EngineListener
import com.ralbetec.jalnoren.baseservice.engine.EngineListenerHelper
import com.ralbetec.jalnoren.baseservice.engine.EngineManager
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule
import com.ralbetec.jalnoren.utils.RxBus

/**
 * 广告基础封装
 */
class PluginAdBase(context: Context?) :  BaseAppModule<Any>(context), IAdBase, EngineListener {

    companion object {
        /**
         * Process-wide flag shared by all instances. goBackToHomePage sets it, intoGame clears it,
         * and setInWelcomePage lets other code change it directly.
         */
        private var isInWelcomePage = false

        fun setInWelcomePage(inWelcomePage: Boolean) {
            isInWelcomePage = inWelcomePage
        }

        fun isInWelcomePage(): Boolean {
            return isInWelcomePage
        }
    }

    override fun desc(): String {
        return "广告基础组件2"
    }

    override fun autoRegister(): Boolean {
        return true
    }

    override fun getModuleImpl(): Any {
        return this
    }

    override fun getModuleName(): String {
        return "AdBase"
    }

    /**
     * 初始化广告sdk
     */
    override fun initAdSDK() {
        AdController.initSdk()
    }

    override fun initSDK() {
        // Registering as an engine listener here is what routes the game and navigation callbacks
        // below to this module.
        EngineManager.addListener(this)
        // Each injection assigns a newly built adapter to its AdManager slot; the banner adapters
        // read the placement's load rule on each canLoad call.
        injectionBanner()
        injectionBannerVideo()
        injectionBannerSplash()
        injectionInterstitial()
        injectionRewardVideo()
        injectionWelcomeActivity()
        injectionWelcomeRightBottom()
        injectionWelcomeInsert()
    }

    override fun afterSDKInit() {
        super.afterSDKInit()
        // AdCore is prepared before the SDK starts. initAdSDK runs on both branches, and
        // AdExtraInitializer runs after it only when BBHelper enables extra init.
        AdCore.prepare()
        if (BBHelper.isExtraInitEnabled()) {
            initAdSDK()
            AdExtraInitializer.init()
        } else {
            initAdSDK()
        }
    }

    private fun injectionBanner() {
        AdManager.banner = BannerPlacement()
    }

    private fun injectionBannerVideo() {
        AdManager.bannerVideo = BannerVideoPlacement()
    }

    private fun injectionBannerSplash() {
        AdManager.bannerSplash = BannerSplashPlacement()
    }

    private fun injectionInterstitial() {
        AdManager.interstitial = InterstitialCallback()
    }

    private fun injectionRewardVideo() {
        AdManager.rewardVideo = RewardVideoCallback()
    }

    private fun injectionWelcomeActivity() {
        AdManager.welcomeActivity = WelcomeActivityCallback()
    }

    private fun injectionWelcomeRightBottom() {
        AdManager.welcomeRightBottom = WelcomeRightBottomCallback()
    }

    private fun injectionWelcomeInsert() {
        AdManager.welcomeInsert = WelcomeInsertCallback()
    }

    class BannerPlacement : IBannerAd {
        val placementId = 17
        /**
         * Read on each call, so canLoad follows the placement's current load rule.
         */
        private val adCanLoad get() = AdController.isAdCanLoad(placementId)

        override fun canLoad(): Boolean {
            return adCanLoad
        }

        override fun canShow(activityName: String?): Boolean {
            return BannerController.canShowBanner(placementId, activityName)
        }

        /**
         * isShowing, hide and release take no placement id, so they behave the same for all three
         * banner adapters; only canShow, preload, show and close pass the placement.
         */
        override fun isShowing(activityName: String): Boolean {
            return BannerController.isBannerShowing(activityName)
        }

        override fun release() {
            BannerController.releaseBanner()
        }

        override fun preload() {
            BannerController.preloadBanner(placementId)
        }

        override fun hide(activityName: String?) {
            BannerController.hideBanner(activityName)
        }

        override fun show(activityName: String?) {
            BannerController.showBanner(placementId, activityName)
        }
    }

    class BannerSplashPlacement : IBannerAd {
        val placementId = 70
        private val adCanLoad get() = AdController.isAdCanLoad(placementId)

        override fun canLoad(): Boolean {
            return adCanLoad
        }

        override fun canShow(activityName: String?): Boolean {
            // Unlike the other two banners, this check goes through canShowSplashBanner with an
            // extra true argument.
            return BannerController.canShowSplashBanner(placementId, activityName, true)
        }

        override fun isShowing(activityName: String): Boolean {
            return BannerController.isBannerShowing(activityName)
        }

        override fun getShowTime(): Int {
            // 3 when the placement has no config
            val config = AdController.getPlacementConfig(placementId) ?: return 3
            // Otherwise the configured launchBannerShowTime is returned unchanged, with no bound
            // applied.
            return config.launchBannerShowTime
        }

        override fun release() {
            BannerController.releaseBanner()
        }

        override fun preload() {
            BannerController.preloadBanner(placementId)
        }

        override fun hide(activityName: String?) {
            BannerController.hideBanner(activityName)
        }

        override fun close() {
            // Among the shown adapters only the splash one overrides close, and it closes by
            // placement id.
            BannerController.closeBanner(placementId)
        }

        override fun show(activityName: String?) {
            BannerController.showBanner(placementId, activityName)
        }
    }

    class BannerVideoPlacement : IBannerAd {
        val placementId = 41
        private val adCanLoad get() = AdController.isAdCanLoad(placementId)

        override fun canLoad(): Boolean {
            return adCanLoad
        }

        override fun canShow(activityName: String?): Boolean {
            return BannerController.canShowBanner(placementId, activityName)
        }

        override fun isShowing(activityName: String): Boolean {
            return BannerController.isBannerShowing(activityName)
        }

        override fun release() {
            BannerController.releaseBanner()
        }

        /**
         * Preloading does nothing for this placement, unlike the plain and splash banners, which
         * call preloadBanner.
         */
        override fun preload() {}

        override fun hide(activityName: String?) {
            BannerController.hideBanner(activityName)
        }

        override fun show(activityName: String?) {
            BannerController.showBanner(placementId, activityName)
        }
    }

    override fun adFirstPreLoad() {
        AdController.firstPreLoad()
    }

    /**
     * 当前位置广告是否可以加载
     */
    override fun isAdCanLoad(placementId: Int): Boolean {
       return AdController.isAdCanLoad(placementId)
    }

    /**
     * 请求广告配置
     */
    override fun requestAdConfig() {
        // Every config request from this module passes false.
        AdController.requestAdConfig(false)
    }

    override fun getImmersiveAdInfo(): String? {
        // Serializes whatever ImmersiveAd.getAdInfo returns to JSON with GsonUtils.
        return GsonUtils.toJson(ImmersiveAd.getAdInfo())
    }

    class WelcomeActivityCallback : IWelcomeAd {
        override fun canShow(): Boolean {
            return WelcomeActivityAd.canShowAd()
        }

        override fun show(activity: Activity?, parenView: ViewGroup?) {
            // The activity and parent view are passed through as given, nullable.
            WelcomeActivityAd.show(activity, parenView)
        }

        override fun release() {
            WelcomeActivityAd.release()
        }
    }

    class WelcomeRightBottomCallback : IWelcomeAd {
        override fun canShow(): Boolean {
            return WelcomeRightBottomAd.canShowAd()
        }

        override fun show(activity: Activity?, parenView: ViewGroup?) {
            WelcomeRightBottomAd.show(activity, parenView)
        }

        override fun release() {
            WelcomeRightBottomAd.release()
        }
    }

    override fun onEngineStart() {
        //引擎启动流程埋点
        StartupFlowLogger.log("startup_flow", "onEngineStart")
    }

    override fun onGameStart() {
        //引擎启动流程埋点
        StartupFlowLogger.log("startup_flow", "onGameStart")
    }

    override fun onGameExit() {
        //引擎启动流程埋点
        StartupFlowLogger.log("startup_flow", "onGameExit")
    }

    override fun onGameCompleted() {
        //引擎启动流程埋点
        StartupFlowLogger.log("startup_flow", "onGameCompleted")
    }

    override fun onGameLoaded() {
        //引擎启动流程埋点
        EngineListenerHelper.onGameLoaded(this)
        StartupFlowLogger.log("startup_flow", "onGameLoaded")
        AdController.onGameLoaded()
    }

    override fun goBackToHomePage() {
        EngineListenerHelper.goBackToHomePage(this)
        // Returning to the home page counts as being on the welcome page, so isInWelcomePage()
        // reads true until intoGame clears it.
        isInWelcomePage = true
    }

    override fun initHomePage() {
        EngineListenerHelper.initHomePage(this)
    }

    override fun intoGame() {
        EngineListenerHelper.intoGame(this)
        isInWelcomePage = false
    }

    override fun onActivityDestroyed(activity: Activity) {
        // On destroy the banner controller is told before the base class, while resume and pause
        // below call the base class first.
        BannerController.onDestroy(activity)
        super.onActivityDestroyed(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        BannerController.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        BannerController.onPause(activity)
    }

    override fun onAppForeground() {
        super.onAppForeground()
        BBAdPlatformStrategy.onForeground()
        // Subscribers to "IS_PLAY_REWARD_AD" receive true on every foreground and false on every
        // background, each time after the platform strategy has been told.
        RxBus.get().post("IS_PLAY_REWARD_AD", true)
    }

    override fun onAppBackground() {
        super.onAppBackground()
        BBAdPlatformStrategy.onBackground()
        RxBus.get().post("IS_PLAY_REWARD_AD", false)
    }

    override fun isAdParentCenterInsertCanLoad(): Boolean {
        // The parent-center insert uses placement 16 both for this check and for
        // parentCenterInsertReleaseAudio.
        return isAdCanLoad(16)
    }

    override fun loadAdParentCenterInsert(iWeMediaCallback: IWeMediaCallback?) {
        ParentCenterInsertAd.load(iWeMediaCallback)
    }

    override fun showAdParentCenterInsert(rootView: ViewGroup?) {
        ParentCenterInsertAd.show(rootView)
    }

    override fun parentCenterInsertOnResume(activity: Activity?) {
        ParentCenterInsertAd.onResume(activity)
    }

    override fun parentCenterInsertOnPause(activity: Activity?) {
        ParentCenterInsertAd.onPause(activity)
    }

    override fun parentCenterInsertReleaseAudio() {
        AdUtils.releaseAudio(16)
    }

    override fun closeParentCenterInsert(context: Context?) {
        ParentCenterInsertAd.close(context)
    }

    class WelcomeInsertCallback : IWelcomeInsertAd {
        override fun show(activity: Activity?) {
            // A null activity skips the show entirely.
            activity?.let {
                WelcomeInsertAd.show(activity)
            }
        }

        override fun load() {
            WelcomeInsertAd.load()
        }

        override fun releaseAudio() {
            // Audio release uses placement 4; release itself does nothing for this adapter.
            AdUtils.releaseAudio(4)
        }

        override fun onPause(activity: Activity?) {
            WelcomeInsertAd.onPause(activity)
        }

        override fun canShow(): Boolean {
            return WelcomeInsertAd.canShowAd()
        }

        override fun close() {
            WelcomeInsertAd.close()
        }

        override fun release() {}
        override fun onResume(activity: Activity?) {
            WelcomeInsertAd.onResume(activity)
        }
    }

    /**
     * 发送数据到第三方平台
     */
    override fun sendDataWhenExit(iadSendDataCallback: IAdSendDataCallback) {
        // onFinish is called from the strategy's completion lambda, so the caller hears back only
        // when the strategy invokes it, not when this method returns.
        BBAdPlatformStrategy.sendDataWhenExit(App.get()) {
            iadSendDataCallback.onFinish()
        }
    }

    override fun weMediaNext(appKey: String?, appName: String?, adPlace: String?, isCancel: Boolean) {
        // Copies the four arguments, nulls included, into a new WeMediaData and passes it to
        // WeMediaManager's handleNext.
        val weMediaData = WeMediaData()
        weMediaData.setAppKey(appKey)
        weMediaData.setAppName(appName)
        weMediaData.setCancel(isCancel)
        weMediaData.setPlaces(adPlace)
        WeMediaManager.getInstance().handleNext(weMediaData)
    }

}
