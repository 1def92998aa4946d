package com.ralbetec.jalnoren.eshop.bean.home

/**
 * One goods of the shop's home page.
 */
class GoodsData(
    val goodsId: String = "",
    val goodsName: String = "",
    val sku: String? = null,
    val moduleId: String? = null,
    val version: String? = null,
    val goodsDetail: GoodsDetail = GoodsDetail()
) {
    var originPrice: String? = null
    var price: String? = null
    var formatOriginPrice: String? = null
    var priceTagText: String? = null
        private set

    fun priceTag(tag: String) {
        priceTagText = tag
    }

    /**
     * The currency part of a store price: "$" of "$0.99".
     */
    fun parsePriceTag(price: String?): String = price.orEmpty().takeWhile { !it.isDigit() }.trim()

    fun isShowOriginPrice(): Boolean = !originPrice.isNullOrEmpty() && originPrice != price
}

class GoodsDetail(
    val goodsID: Long = 0,
    val goodsName: String = "",
    val goodsType: Int = 0,
    val goodsImg: String = "",
    val price: String = "",
    val originPrice: String = ""
)
