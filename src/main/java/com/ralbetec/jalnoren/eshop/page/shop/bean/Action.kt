package com.ralbetec.jalnoren.eshop.page.shop.bean

/**
 * A "HOME_REFRESH_ACTION" event: what to refresh, for which goods ("TAG_REFRESH_ALL_ITEM": all).
 */
class Action(val key: String, val goodsId: String)
