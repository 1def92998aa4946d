package com.jalnoren.plugin.purchaseview.common

import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.ralbetec.jalnoren.base.proxy.AnalysisManager

/**
 * What the user does in the purchase dialog.
 */
object PurchaseActions {
    fun showSku(sku: String) = AnalysisManager.recordEvent("purchase_show", mapOf("sku" to sku))

    fun dismissSku(sku: String) = AnalysisManager.recordEvent("purchase_dismiss", mapOf("sku" to sku))

    fun startAdUnlock(sku: String, type: String) =
        AnalysisManager.recordEvent("purchase_ad_unlock", mapOf("sku" to sku, "type" to type))

    /**
     * Buys the SKU in the store; the pay result goes to the dialog's observer.
     */
    fun purchaseBySku(sku: String) {
        val method = PurchaseTracker.payMethod?.takeIf { it.sku == sku } ?: return
        GooglePlayPurchasesPao.pay(method, PurchaseTracker.takePayObserver())
    }
}
