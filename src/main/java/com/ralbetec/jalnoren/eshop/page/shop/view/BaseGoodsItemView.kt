package com.ralbetec.jalnoren.eshop.page.shop.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.ralbetec.jalnoren.eshop.bean.home.GoodsData
import com.ralbetec.jalnoren.eshop.utils.EshopLogUtil

/**
 * A goods card: keeps its goods, and records its purchased goods' show once it is on screen.
 */
abstract class BaseGoodsItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr) {
    var data: GoodsData? = null
        private set

    open fun setData(data: GoodsData) {
        this.data = data
    }

    /**
     * A refresh event for this card has come.
     */
    open fun onRefreshEvent() {
        EshopLogUtil.d("BaseGoodsItemView", "refresh ${data?.goodsId}")
    }

    abstract fun recordPurchasedShow()

    abstract fun getFreeTryLabel(): String

    abstract fun getButtonLabel(): String

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        recordPurchasedShow()
    }
}
