package com.jalnoren.bean

/**
 * A purchase the user owns.
 */
data class OwnPurchaseBean(val sku: String, val purchaseType: String)
