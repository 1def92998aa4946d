/*
 * Serialises any value to JSON through the base proxy's shared Gson; null gives "null".
 */
package com.ralbetec.android.util

import com.ralbetec.jalnoren.base.proxy.JsonUtil

object GsonUtils {
    @JvmStatic
    fun toJson(any: Any?): String = JsonUtil.toJson(any)
}
