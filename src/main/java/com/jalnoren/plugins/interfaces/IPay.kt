package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import rx.Observer

/**
 * A payment module.
 */
interface IPay {
    fun createPayMethodData(id: String): PayMethodData?
    fun pay(data: PayMethodData, observer: Observer<String?>?)
    fun queryPurchases(): List<OwnPurchaseBean>
    fun getSkuDetails(moduleIDList: List<String>?, observer: Observer<List<SkuDetailBean?>?>?)
    fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>?>?)
}

/**
 * The payment module under its plug-in name: the same interface as IPay.
 */
interface PluginModule : IPay
