package com.jalnoren.plugins.pao

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.managers.JalnorenPayManager
import com.jalnoren.managers.PayEventRecorder
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.gamepay.manager.GamePayManager
import playstore.PlayStore
import rx.Observer

/**
 * This code's door to the Google Play store.
 */
object GooglePlayPurchasesPao {

    /**
     * Buys the pay method's SKU: a paid purchase gives PURCHASE_RESULT_OK, an unpaid one an error.
     */
    fun pay(data: PayMethodData, observer: Observer<String?>?) {
        PayEventRecorder.record(data)
        if (PlayStore.launchPurchase(data.sku)) {
            observer?.onNext(JalnorenPayManager.PURCHASE_RESULT_OK)
            observer?.onCompleted()
        } else {
            observer?.onError(IllegalStateException("not paid: ${data.sku}"))
        }
    }

    fun queryPurchases(): List<OwnPurchaseBean> = PlayStore.ownedSkus().map {
        OwnPurchaseBean(it, GamePayManager.findPayMethodBySku(it)?.purchaseType ?: JalnorenPayManager.PURCHASE_TYPE_NONE)
    }

    fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>?>?) {
        observer?.onNext(queryPurchases())
        observer?.onCompleted()
    }
}
