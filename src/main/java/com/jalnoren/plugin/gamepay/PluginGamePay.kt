/*
 * Exposes in-game payment as a plugin module by passing each call to GamePayManager or
 * SkuDetailManager and returning their results unchanged, so the class keeps no payment state of
 * its own. Its only own logic runs after SDK init, where it waits for the remote config request to
 * report back.
 */
package com.jalnoren.plugin.gamepay

import android.content.Context
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.PayEventRecorder
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.gamepay.manager.GamePayManager
import com.jalnoren.plugin.gamepay.manager.SkuDetailManager
import com.jalnoren.plugins.interfaces.PluginModule
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager
import rx.Observer

/**
 * 描述:游戏内购 Plugin 实现层，负责把插件级调用转发给 Manager 与 SkuDetail 子模块。
 */
class PluginGamePay(context: Context) : BaseAppModule<PluginModule?>(context), PluginModule {
    override fun getModuleName(): String = "GamePay"

    override fun getModuleImpl(): PluginModule = this

    override fun desc(): String = "游戏内购支持组件"

    override fun afterSDKInit() {
        super.afterSDKInit()
        // The callback runs for each config request result. Only a successful one records the
        // analytics event, tagged with the pay method PayEventRecorder currently reports. A
        // failure records nothing.
        ConfigManager.getInstance().addRequestCallback { isSuc ->
            if (isSuc) {
                //远程配置拉取完成
                AnalysisManager.recordEvent(
                    "Z07F9C15F_C1C0_150D_1852_71C662018F61",
                    PayEventRecorder.buildEventParams(PayEventRecorder.currentPayMethod())
                )
            }
        }
    }

    /**
     * The result is nullable, so callers must check it before passing it to pay, which takes a
     * non-null PayMethodData.
     */
    override fun createPayMethodData(id: String): PayMethodData? = GamePayManager.findPayMethod(id)

    override fun pay(data: PayMethodData, observer: Observer<String?>?) =
        GamePayManager.startPay(data, observer)

    override fun queryPurchases(): List<OwnPurchaseBean> = GamePayManager.queryOwnPurchases()

    override fun getSkuDetails(moduleIDList: List<String>?, observer: Observer<List<SkuDetailBean?>?>?) =
        SkuDetailManager.requestSkuDetails(moduleIDList, observer)

    override fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>?>?) =
        GamePayManager.queryPurchasesAsync(observer)
}
