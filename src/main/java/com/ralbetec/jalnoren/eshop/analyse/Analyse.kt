/*
 * Sends the shop's analytics events through AnalysisManager.recordEvent under fixed event names:
 * EshopAioManager records image loads and home image requests, and the single SharjahEventManager
 * instance records purchased-goods shows.
 */
package com.ralbetec.jalnoren.eshop.analyse

import com.ralbetec.jalnoren.base.proxy.AnalysisManager

object EshopAioManager {
    /**
     * The Boolean is sent as the string "true" or "false".
     */
    fun recordImageLoad(success: Boolean, message: String) =
        AnalysisManager.recordEvent("eshop_image_load", mapOf("success" to success.toString(), "message" to message))

    fun recordHomeImageRequest() = AnalysisManager.recordEvent("eshop_home_image_request")
}

class SharjahEventManager private constructor() {
    companion object {
        private val instance = SharjahEventManager()

        fun get() = instance
    }

    fun recordPurchasedShow(params: Map<String, String?>) = AnalysisManager.recordEvent("eshop_purchased_show", params)
}
