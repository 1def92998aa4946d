package com.ralbetec.jalnoren.eshop.bean

import com.ralbetec.jalnoren.eshop.R
import com.ralbetec.jalnoren.eshop.bean.home.GoodsDetail

/**
 * How one goods is paid for.
 */
class EshopPayDataBean(
    val goodId: String = "",
    val rxGoodsId: String = "",
    val goodsName: String = "",
    val sku: String? = null,
    val originPrice: String? = null,
    val price: String? = null,
    val isLimitFree: Boolean = false,
    val originGoodsType: Int = 0,
    val purchasedDataList: List<GoodsDetail>? = null,
    val moduleIdList: List<String> = emptyList()
)

/**
 * A store product's info, as the shop callback gives it in JSON.
 */
class EshopComInfoBean(
    val name: String? = null,
    val price: String = "",
    val priceTag: String = "",
    val originPrice: String? = null,
    val priceAmountMicros: String? = null
)

/**
 * The price button's look; the defaults are the shop's own.
 */
class EshopStateUiBean(
    val btnText: String? = null,
    val homeTextStroke: String = "#FF8A4B00",
    val homeBtnImg: String? = null,
    val homeLongImg: String? = null,
    val defaultHomeBtn: Int = R.drawable.eshop_goods_item_button_short,
    val defaultHomeLongBtn: Int = R.drawable.eshop_goods_item_button_long
)
