package com.jalnoren.analytics

import com.ralbetec.jalnoren.base.proxy.AnalysisManager

/**
 * Page views and events for the analytics service (kept and logged by AnalysisManager).
 */
class AiolosAnalytics private constructor() {
    companion object {
        private val instance = AiolosAnalytics()

        @JvmStatic
        fun get() = instance
    }

    @JvmOverloads
    fun viewActivating(page: String, action: String? = null) =
        AnalysisManager.recordEvent("view $page", action?.let { mapOf("action" to it) })

    fun recordEvent(id: String, appKey: String?, label: String?) =
        AnalysisManager.recordEvent(id, mapOf("appKey" to appKey, "label" to label))
}
