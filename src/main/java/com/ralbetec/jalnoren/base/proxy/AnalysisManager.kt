package com.ralbetec.jalnoren.base.proxy

import android.util.Log

/**
 * Analytics events. The analytics service is not reachable: events are kept and logged here, not
 * sent.
 */
object AnalysisManager {
    val events = mutableListOf<String>()

    fun aiolos() = this

    fun recordEvent(id: String, params: Map<String, String?>? = null) = keep("record $id ${params ?: ""}")

    fun startEvent(id: String) = keep("start $id")

    fun endEvent(id: String) = keep("end $id")

    private fun keep(event: String) {
        events.add(event)
        Log.i("AnalysisManager", event)
    }
}
