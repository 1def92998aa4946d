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
    /**
     * The prices are the goods detail's, which the card shows.
     */
    var originPrice: String?
        get() = goodsDetail.originPrice
        set(value) { goodsDetail.originPrice = value.orEmpty() }
    var price: String?
        get() = goodsDetail.price
        set(value) { goodsDetail.price = value.orEmpty() }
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
    var price: String = "",
    var originPrice: String = ""
)
