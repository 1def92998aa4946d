/*
 * Looks up a goods' free-try info in ShopManager.data.freeTry and wraps it as a FreeTry, served
 * through one shared instance.
 */
package com.ralbetec.jalnoren.eshop.freetry

import com.ralbetec.jalnoren.eshop.ShopManager
import com.ralbetec.jalnoren.eshop.freetry.interfaces.FreeTry

class FreeTryManager private constructor() {
    companion object {
        private val instance = FreeTryManager()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * The goods' free try, or null when it has none.
     */
    fun getFreeTry(goodsId: String?): FreeTry? = ShopManager.data.freeTry[goodsId]?.let { info ->
        object : FreeTry {
            // Reads info.available on each call rather than copying it at lookup time.
            override fun isAvailable() = info.available
            override fun getTryType() = info.tryType
        }
    }
}
