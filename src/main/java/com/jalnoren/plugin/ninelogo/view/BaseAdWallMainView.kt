/*
 * Base wall view that loads its items through a presenter and loops a background sound while its
 * window is visible. The sound stops when the view is hidden or when a true market-tips event
 * arrives. Subclasses only draw the list handed to showWallItems. The base class owns the sound
 * id, the event subscription and the exit callback. dismiss is the teardown path: it runs the
 * callback, may detach the view and ends the subscription.
 */
package com.jalnoren.plugin.ninelogo.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.jalnoren.app.AppState
import com.jalnoren.bean.WeMediaData
import com.jalnoren.plugin.ninelogo.presenter.AdWallPresenter
import com.jalnoren.plugin.ninelogo.presenter.AdWallPresenterImpl
import com.jalnoren.utils.SoundManager
import com.ralbetec.jalnoren.utils.HandlerUtil
import com.ralbetec.jalnoren.utils.RxBus
import com.superdo.magina.autolayout.widget.AutoLinearLayout
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 描述:广告墙主 View 基类，封装了 Presenter 接入、声音播放以及市场入口订阅等共性逻辑。
 */
abstract class BaseAdWallMainView : AutoLinearLayout {

    companion object {
        private const val hitSoundPath = "sound/hit.ogg"
        private const val boxSoundPath = "sound/boxbg.ogg"

        @JvmStatic
        fun playHitSound() {
            try {
                SoundManager.getInstance().playSound(hitSoundPath, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Holds -1 until playBoxSound stores the id of the sound it started; stopSound passes whatever
     * id is held.
     */
    private var soundId = -1
    protected val presenter: AdWallPresenter = AdWallPresenterImpl(object : AdWallDataListener {
        override fun onDataLoaded(wemediaDataList: List<WeMediaData>) {
            // Posting 10 ms later means showWallItems never runs inside the call that delivers the
            // data. That call may be initData in the base constructor, before subclass fields are
            // set.
            HandlerUtil.postTaskDelay({ showWallItems(wemediaDataList) }, 10)
        }
    })

    private var subscription: Subscription? = null
    val onExit: Runnable

    constructor(context: Context, onExit: Runnable) : super(context) {
        this.onExit = onExit
        (presenter as AdWallPresenterImpl).initData()
        subscribeMarketTips()
    }

    abstract fun showWallItems(wemediaDataList: List<WeMediaData>)

    private fun stopSound() {
        try {
            SoundManager.getInstance().stopSound(soundId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun playBoxSound() {
        try {
            SoundManager.getInstance().prepare()
            soundId = SoundManager.getInstance().playSound(boxSoundPath, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when (visibility) {
            View.VISIBLE -> playBoxSound()
            View.INVISIBLE, View.GONE -> stopSound()
        }
    }

    private fun subscribeMarketTips() {
        subscription = RxBus.get().register("MARKET_TIPS_EVENT", Boolean::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tipsShown ->
                if (tipsShown) {
                    // Only a true event stops the sound, 50 ms later; false events are ignored.
                    HandlerUtil.postTaskDelay({ stopSound() }, 50)
                }
            }
    }

    protected fun dismiss() {
        onExit.run()
        if (AppState.isRemoveOnDismiss && parent != null) {
            (parent as ViewGroup).removeView(this)
        }
        if (subscription != null) {
            subscription?.unsubscribe()
        }
    }
}
