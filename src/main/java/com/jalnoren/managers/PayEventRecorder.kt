/*
 * Holds the pay method in progress in one shared slot. record overwrites it, and passing null
 * clears it. buildEventParams maps any method to payId, sku and purchaseType, or nulls.
 */
package com.jalnoren.managers

import com.jalnoren.managers.paymethod.PayMethodData

/**
 * The pay method in progress, for the analytics events.
 */
object PayEventRecorder {
    private var current: PayMethodData? = null

    fun record(method: PayMethodData?) {
        current = method
    }

    fun currentPayMethod(): PayMethodData? = current

    fun buildEventParams(method: PayMethodData?): Map<String, String?> =
        mapOf("payId" to method?.id, "sku" to method?.sku, "purchaseType" to method?.purchaseType)
}
