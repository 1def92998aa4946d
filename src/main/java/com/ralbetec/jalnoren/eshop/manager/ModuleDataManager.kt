/*
 * Gives a module's goods from ShopManager.data.modules; an unknown module id yields an empty list.
 */
package com.ralbetec.jalnoren.eshop.manager

import com.ralbetec.jalnoren.eshop.ShopManager
import com.ralbetec.jalnoren.eshop.bean.home.GoodsDetail

object ModuleDataManager {
    fun getGoodsListByModuleId(moduleId: String): List<GoodsDetail> = ShopManager.data.modules[moduleId].orEmpty()

    fun getDetailByModuleId(moduleId: String): List<GoodsDetail> = getGoodsListByModuleId(moduleId)
}
