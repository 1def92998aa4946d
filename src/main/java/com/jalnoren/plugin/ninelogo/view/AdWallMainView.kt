package com.jalnoren.plugin.ninelogo.view

import android.content.Context
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.bean.WeMediaData
import com.jalnoren.plugin.ninelogo.model.NineLogoBean

/**
 * The ad wall: its items in a NineLogoView, or in a PageLogoView when there are more than nine.
 * A click on an app plays the hit sound and closes the wall.
 */
class AdWallMainView(context: Context, onExit: Runnable) : BaseAdWallMainView(context, onExit) {
    var logoView: BaseLogoView? = null
        private set

    override fun showWallItems(wemediaDataList: List<WeMediaData>) {
        val beans = wemediaDataList.filterIsInstance<NineLogoBean>()
        val view = if (beans.size > 9) PageLogoView(context) else NineLogoView(context)
        view.setItemClick { bean, _ ->
            playHitSound()
            AiolosAnalytics.get().recordEvent("ad_wall_click", bean.appKey, bean.adType)
            dismiss()
        }
        removeAllViews()
        addView(view)
        view.setData(beans)
        view.onShow()
        logoView = view
    }

    override fun onDetachedFromWindow() {
        logoView?.onDetach()
        super.onDetachedFromWindow()
    }
}
