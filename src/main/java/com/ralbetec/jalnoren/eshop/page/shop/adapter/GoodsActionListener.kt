/*
 * Declares the callbacks a goods card uses to ask its page for a button state and to pass button
 * and item clicks to it.
 */
package com.ralbetec.jalnoren.eshop.page.shop.adapter

import android.widget.ImageView
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean
import com.ralbetec.jalnoren.eshop.bean.home.GoodsData

/**
 * The shop page behind the goods cards.
 */
interface GoodsActionListener {
    /**
     * The Int returned here is the buttonState that onButtonClick and onItemClick later receive.
     */
    fun getButtonState(version: String, tag: String, isLimitFree: Boolean, payData: EshopPayDataBean?): Int

    fun onButtonClick(shareIcon: ImageView, buttonState: Int, payData: EshopPayDataBean?, moduleId: String,
                      data: GoodsData, buttonLabel: String, freeTryLabel: String)

    fun onItemClick(buttonState: Int, tag: String, data: GoodsData, shareIcon: ImageView)
}
