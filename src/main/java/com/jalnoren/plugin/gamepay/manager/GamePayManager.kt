package com.jalnoren.plugin.gamepay.manager

import com.jalnoren.app.App
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.PayEventRecorder
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.purchaseview.activity.PurchaseChooseActivity
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import rx.Observer

/**
 * In-game payment over the store. The pay ids and their SKUs ship as assets/pay_config.json.
 */
object GamePayManager {
    private class PayConfig(val payIds: Map<String, String>, val skus: List<SkuDetailBean>)

    private val config: PayConfig by lazy {
        val json = App.get().assets.open("pay_config.json").bufferedReader().use { it.readText() }
        JsonUtil.fromJson(json, PayConfig::class.java) ?: PayConfig(emptyMap(), emptyList())
    }

    fun findSku(sku: String): SkuDetailBean? = config.skus.firstOrNull { it.sku == sku }

    /**
     * The pay data for a pay id, or null for an unknown one.
     */
    fun findPayMethod(id: String): PayMethodData? {
        val sku = findSku(config.payIds[id] ?: return null) ?: return null
        return PayMethodData(id, sku.sku, sku.purchaseType)
    }

    fun findPayMethodBySku(sku: String): PayMethodData? =
        config.payIds.entries.firstOrNull { it.value == sku }?.let { findPayMethod(it.key) }

    /**
     * Opens the purchase choice for the pay method's SKU; the observer hears the result.
     */
    fun startPay(data: PayMethodData, observer: Observer<String?>?) {
        PayEventRecorder.record(data)
        PurchaseChooseActivity.start(data, findSku(data.sku), observer)
    }

    fun queryOwnPurchases(): List<OwnPurchaseBean> = GooglePlayPurchasesPao.queryPurchases()

    fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>?>?) =
        GooglePlayPurchasesPao.queryPurchasesAsync(observer)
}
