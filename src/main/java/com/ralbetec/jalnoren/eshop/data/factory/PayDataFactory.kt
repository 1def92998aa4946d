package com.ralbetec.jalnoren.eshop.data.factory

import com.ralbetec.jalnoren.eshop.ShopManager
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean

/**
 * Gives the source of the goods' pay data: the shop's bundled data.
 */
class PayDataFactory private constructor() {
    companion object {
        private val instance = PayDataFactory()

        @JvmStatic
        fun getInstance() = instance
    }

    class PayDataSource {
        fun getPayData(goodsId: String?): EshopPayDataBean? = ShopManager.data.payData[goodsId]
    }

    fun create() = PayDataSource()
}
