package com.jalnoren.managers.paymethod

/**
 * How one pay id is paid: the store SKU and its purchase type.
 */
data class PayMethodData(val id: String, val sku: String, val purchaseType: String)
