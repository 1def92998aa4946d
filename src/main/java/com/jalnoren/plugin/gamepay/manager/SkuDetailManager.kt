package com.jalnoren.plugin.gamepay.manager

import com.jalnoren.bean.SkuDetailBean
import rx.Observer

object SkuDetailManager {
    /**
     * The SKU details of the given pay ids, unknown ids left out.
     */
    fun requestSkuDetails(ids: List<String>?, observer: Observer<List<SkuDetailBean?>?>?) {
        val details = ids.orEmpty().mapNotNull { id -> GamePayManager.findPayMethod(id)?.let { GamePayManager.findSku(it.sku) } }
        observer?.onNext(details)
        observer?.onCompleted()
    }
}
