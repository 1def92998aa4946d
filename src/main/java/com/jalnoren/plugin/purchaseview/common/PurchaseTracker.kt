package com.jalnoren.plugin.purchaseview.common

import com.jalnoren.managers.PayEventRecorder
import com.jalnoren.managers.paymethod.PayMethodData
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import rx.Observer

/**
 * The purchase dialog's pay method and result observer: the first result of a dialog reaches the
 * observer that start stored, later ones are dropped.
 */
object PurchaseTracker {
    var payMethod: PayMethodData? = null
        private set
    private var observer: Observer<String?>? = null

    fun trackPayMethod(data: PayMethodData?) {
        payMethod = data
        PayEventRecorder.record(data)
    }

    fun setPayObserver(observer: Observer<String?>?) {
        this.observer = observer
    }

    /**
     * Hands the stored observer over, so that its result goes elsewhere.
     */
    fun takePayObserver(): Observer<String?>? = observer.also { observer = null }

    /**
     * A granted unlock gives the observer the grant type; a failed one gives it an error.
     */
    fun trackUnlockResult(success: Boolean, grantType: String) {
        val observer = takePayObserver() ?: return
        AnalysisManager.recordEvent("purchase_unlock_result", mapOf("success" to success.toString(), "grant" to grantType))
        if (success) {
            observer.onNext(grantType)
            observer.onCompleted()
        } else {
            observer.onError(IllegalStateException("unlock not granted"))
        }
    }

    fun trackPurchaseTap() {
        AnalysisManager.recordEvent("purchase_tap", PayEventRecorder.buildEventParams(payMethod))
    }
}
