/*
 * Sends payment, purchase queries and product-detail requests to the "GamePay" module when it
 * implements IPay. Only pay and queryPurchasesAsync fall back to GooglePlayPurchasesPao; the
 * synchronous query, createPayMethodData and getSkuDetails return null or do nothing without the
 * module. Pay outcomes reach the game as named callbacks through GameCallbackManager. The chosen
 * reward type and the unlock time come from the remote config group
 * "matrix_Overseas_Reward_Config".
 */
package com.jalnoren.managers

import android.text.TextUtils
import com.jalnoren.bean.OwnPurchaseBean
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugins.interfaces.IPay
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.jalnoren.utils.GameCallbackManager
import com.ralbetec.jalnoren.base.ModuleManager
import org.json.JSONObject

object JalnorenPayManager {

    // 一天免广告
    const val PURCHASE_TYPE_ONE_DAY = "oneDay"

    // 永久免广告
    const val PURCHASE_TYPE_FOREVER = "forever"

    // 无广告
    const val PURCHASE_TYPE_NONE = "none"

    // 单次解锁
    const val PURCHASE_TYPE_ONCE = "once"

    // 限时免费
    const val PURCHASE_TYPE_TIME_LIMIT = "timeLimit"

    // 定时解锁
    const val PURCHASE_TYPE_TIME_UNLOCK = "timeUnlock"

    /**
     * 购买结果
     */

    /**
     * 购买成功
     */
    const val PURCHASE_RESULT_OK = "1"

    /**
     * 已经拥有该商品
     */
    const val PURCHASE_RESULT_OWN = "2"

    /**
     * 已经是VIP
     */
    const val PURCHASE_RESULT_VIP = "3"

    /**
     * 当前处于限免阶段(某些时段免费)
     */
    const val PURCHASE_RESULT_LIMIT_FREE = "4"

    /**
     * 当前处于试玩阶段(体验免广告)
     */
    const val PURCHASE_RESULT_TRY = "5"

    /**
     * 付费（PayPlugin）
     */
    fun pay(data: PayMethodData) {
        // A new listener is created for each call, whichever path handles the payment.
        val payListener = PayListener()
        val plugin = getPlugin()
        if (plugin is IPay) {
            plugin.pay(data, payListener)
        } else {
            GooglePlayPurchasesPao.pay(data, payListener)
        }
    }

    /**
     * 没有则返回null（PayPlugin）
     */
    fun queryPurchases(): MutableList<OwnPurchaseBean>? {
        val plugin = getPlugin()
        if (plugin is IPay) {
            // toMutableList copies the plugin's result into a new list the caller can change.
            return plugin.queryPurchases().toMutableList()
        }
        return null
    }

    /**
     * 获取当前用户的购买数据，这个是异步方法（PayPlugin）
     */
    fun queryPurchasesAsync() {
        val queryPurchasesListener = QueryPurchasesListener()
        val plugin = getPlugin()
        if (plugin is IPay) {
            plugin.queryPurchasesAsync(queryPurchasesListener)
        } else {
            GooglePlayPurchasesPao.queryPurchasesAsync(queryPurchasesListener)
        }
    }

    /**
     * 获取文字化的购买类型
     */
    fun getPurchaseTypeName(purchaseType: String): String {
        // PURCHASE_TYPE_TIME_UNLOCK has no entry, so "timeUnlock" is returned as it is, as is any
        // unknown type.
        return when (purchaseType) {
            PURCHASE_TYPE_ONE_DAY -> "一天"
            PURCHASE_TYPE_FOREVER -> "永久"
            PURCHASE_TYPE_NONE -> "无广告"
            PURCHASE_TYPE_ONCE -> "单次"
            PURCHASE_TYPE_TIME_LIMIT -> "限时免费"
            else -> purchaseType
        }
    }

    /**
     * 创建付费数据（PayPlugin）
     */
    fun createPayMethodData(id: String): PayMethodData? {
        val plugin = getPlugin()
        if (plugin is IPay) {
            // Returns null when no IPay module is present, so callers must handle the missing
            // case.
            return plugin.createPayMethodData(id)
        }
        return null
    }

    /**
     * 付费成功回调
     *
     * @param purchaseType 购买类型
     */
    fun callbackPaySucceed(purchaseType: String) {
        val payJson = JSONObject()
        // The game receives a JSON string such as {"paySType":"oneDay"} under the callback name
        // with the key "RESULT".
        payJson.put("paySType", purchaseType)
        GameCallbackManager.gameCallback(
            "CAMERA_CALLBACK_PAY_SUCCEED",
            "RESULT",
            payJson.toString()
        )
    }

    /**
     * 付费失败回调
     */
    fun callbackPayFail() {
        // A failure carries an empty payload, with no reason or type.
        GameCallbackManager.gameCallback(
            "CAMERA_CALLBACK_PAY_FAIL",
            "RESULT", ""
        )
    }

    /**
     * 获取当前选择的付费方式
     */
    fun getPurchaseType(): String {
        // PURCHASE_TYPE_ONE_DAY is passed as the default for the "rewardType" key.
        return ConfigManager.getInstance().getConfig(
            "matrix_Overseas_Reward_Config",
            "rewardType",
            PURCHASE_TYPE_ONE_DAY, String::class.java
        )
    }

    /**
     * （PayPlugin）
     * 获取商品数据
     */
    fun getSkuDetails(moduleIDList: MutableList<String>?) {
        val plugin = getPlugin()
        if (plugin is IPay) {
            // Without an IPay module, no request is made and the observer is never created.
            plugin.getSkuDetails(moduleIDList, SkuDetailsObserver())
        }
    }

    fun getUnlockTime(): Long {
        val config = ConfigManager.getInstance()
            .getConfig(
                "matrix_Overseas_Reward_Config",
                "unlockTime", "10", String::class.java
            )
        // An empty value gives 10 and "30" gives 30; a value that is not a number makes toLong
        // throw NumberFormatException.
        return if (TextUtils.isEmpty(config)) 10 else config.toLong()
    }

    fun getPlugin(): Any? {
        // Returned as Any?, so every caller tests it with "is IPay" before use.
        return ModuleManager.getModule("GamePay")
    }
}
