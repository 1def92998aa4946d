package com.ralbetec.jalnoren.eshop

import com.jalnoren.app.App
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import com.ralbetec.jalnoren.eshop.bean.EshopComInfoBean
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean
import com.ralbetec.jalnoren.eshop.bean.home.GoodsData
import com.ralbetec.jalnoren.eshop.bean.home.GoodsDetail
import com.ralbetec.jalnoren.eshop.page.shop.bean.Action
import com.ralbetec.jalnoren.utils.RxBus

/**
 * The shop: its data ships as assets/eshop_data.json (goods, pay data, store product infos,
 * modules, free tries), and the product infos reach the cards through the callback.
 */
object ShopManager {
    class FreeTryInfo(val available: Boolean = false, val tryType: Int = 0)

    class ShopData(
        val international: Boolean = false,
        val goods: List<GoodsData> = emptyList(),
        val payData: Map<String, EshopPayDataBean> = emptyMap(),
        val productInfo: Map<String, EshopComInfoBean> = emptyMap(),
        val modules: Map<String, List<GoodsDetail>> = emptyMap(),
        val freeTry: Map<String, FreeTryInfo> = emptyMap()
    )

    interface Callback {
        /**
         * Whether the cards ask for the store's product info before showing a price.
         */
        fun reloadPayInfo(): Boolean

        /**
         * The product info of each known SKU, as JSON by SKU.
         */
        fun getComProductInfo(skuList: List<String>, result: (Map<String, String>) -> Unit)
    }

    val data: ShopData by lazy {
        val json = App.get().assets.open("eshop_data.json").bufferedReader().use { it.readText() }
        JsonUtil.fromJson(json, ShopData::class.java) ?: ShopData()
    }

    private val bundledCallback = object : Callback {
        override fun reloadPayInfo() = true

        override fun getComProductInfo(skuList: List<String>, result: (Map<String, String>) -> Unit) =
            result(skuList.mapNotNull { sku -> data.productInfo[sku]?.let { sku to JsonUtil.toJson(it) } }.toMap())
    }

    fun isInternationalApp() = data.international

    fun getCallback(): Callback = bundledCallback

    /**
     * Asks the goods' card to refresh its state.
     */
    fun refreshData(goodsId: String) = RxBus.get().post("HOME_REFRESH_ACTION", Action("KEY_REFRESH_ITEM", goodsId))
}
