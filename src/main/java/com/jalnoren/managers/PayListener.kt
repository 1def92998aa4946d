package com.jalnoren.managers

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.utils.GameCallbackManager
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import rx.Observer

/**
 * A pay result: the PURCHASE_RESULT_* codes tell the game the pay succeeded, anything else or an
 * error that it failed.
 */
class PayListener : Observer<String?> {
    private val successCodes = setOf(
        JalnorenPayManager.PURCHASE_RESULT_OK, JalnorenPayManager.PURCHASE_RESULT_OWN,
        JalnorenPayManager.PURCHASE_RESULT_VIP, JalnorenPayManager.PURCHASE_RESULT_LIMIT_FREE,
        JalnorenPayManager.PURCHASE_RESULT_TRY
    )

    override fun onNext(result: String?) {
        if (result in successCodes) {
            JalnorenPayManager.callbackPaySucceed(
                PayEventRecorder.currentPayMethod()?.purchaseType ?: JalnorenPayManager.getPurchaseType()
            )
        } else {
            JalnorenPayManager.callbackPayFail()
        }
    }

    override fun onError(e: Throwable?) = JalnorenPayManager.callbackPayFail()

    override fun onCompleted() {}
}

/**
 * The user's purchases: each owned purchase tells the game its type succeeded; none, or an error,
 * that the pay failed.
 */
class QueryPurchasesListener : Observer<List<OwnPurchaseBean>?> {
    override fun onNext(purchases: List<OwnPurchaseBean>?) {
        if (purchases.isNullOrEmpty()) {
            JalnorenPayManager.callbackPayFail()
        } else {
            purchases.forEach { JalnorenPayManager.callbackPaySucceed(it.purchaseType) }
        }
    }

    override fun onError(e: Throwable?) = JalnorenPayManager.callbackPayFail()

    override fun onCompleted() {}
}

/**
 * SKU details go to the game as JSON.
 */
class SkuDetailsObserver : Observer<List<SkuDetailBean?>?> {
    override fun onNext(details: List<SkuDetailBean?>?) =
        GameCallbackManager.gameCallback("CAMERA_CALLBACK_SKU_DETAILS", "RESULT", JsonUtil.toJson(details.orEmpty()))

    override fun onError(e: Throwable?) = GameCallbackManager.gameCallback("CAMERA_CALLBACK_SKU_DETAILS", "RESULT", "")

    override fun onCompleted() {}
}
