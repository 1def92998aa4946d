/*
 * Shows a full-screen loading layout over the main activity during startup, and starts the game
 * once both the loading has been shown and the game has reported it is loaded. Whichever of
 * showLoading and gameLoaded runs later makes the start call. Both flags and the soft reference
 * are read and written inside postTaskSafely tasks. hideLoading detaches the layout and drops the
 * reference, so a later showLoading builds a fresh one.
 */
package com.jalnoren.managers

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import com.jalnoren.app.App
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.widgets.loading.BBLoadingLayout
import java.lang.ref.SoftReference

/**
 * 启动页游戏加载Loading管理类
 */
object GoogleSplashGameLoadingManager {

    /**
     * Set by gameLoaded and never cleared; showLoading checks it to decide whether the game can
     * start at once.
     */
    private var isGameLoaded: Boolean = false
    /**
     * Set by showLoading and never cleared; gameLoaded checks it, so the start call comes from
     * whichever of the two runs second.
     */
    private var isLoadingShown: Boolean = false

    /**
     * Loading相关的View，使用SoftReference软引用
     */
    private var softBBLoadingLayout: SoftReference<BBLoadingLayout>? = null

    /**
     * 将View添加进MainActivity
     */
    private fun addViewIntoMainActivity() {
        UIUtil.postTaskSafely {
            val activity = App.get().mainActivity
            val bbLoadingLayout = BBLoadingLayout(activity).apply {
                // Added hidden; only showLoading makes it visible through the layout's own
                // showLoading.
                visibility = View.GONE
            }
            activity.addContentView(bbLoadingLayout, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            // A soft reference can be cleared by the collector, and then get() returns null:
            // hideLoading does nothing and showLoading adds a new layout.
            softBBLoadingLayout = SoftReference(bbLoadingLayout)
        }
    }

    /**
     * 游戏加载完成
     */
    fun gameLoaded() {
        UIUtil.postTaskSafely {
            BBLogUtil.startupFlow("GoogleSplashGameLoadingManager#gameLoaded")
            isGameLoaded = true
            if (isLoadingShown) {
                GameStartProcessManager.callGameStart(false, true)
            }
        }
    }

    /**
     * 隐藏Loading
     */
    fun hideLoading() {
        BBLogUtil.startupFlow("GoogleSplashGameLoadingManager#hideLoading")
        UIUtil.postTaskSafely {
            softBBLoadingLayout?.get()?.let {
                it.hideLoadingIfVisible()
                // The parent is cast to ViewGroup to remove the layout from the activity's
                // content.
                it.parent?.let { viewGroup ->
                    (viewGroup as ViewGroup).removeView(it)
                }
                // Cleared so the next showLoading creates and attaches a new layout.
                softBBLoadingLayout = null
            }
        }
    }

    /**
     * 显示Loading
     */
    fun showLoading() {
        UIUtil.postTaskSafely {
            BBLogUtil.startupFlow("GoogleSplashGameLoadingManager#showLoading")
            var loadingLayout = softBBLoadingLayout?.get()
            if (loadingLayout == null) {
                // This task runs on the main thread, where postTaskSafely runs the add at once, so
                // the re-read finds the new layout.
                addViewIntoMainActivity()
                loadingLayout = softBBLoadingLayout?.get()
            }
            // The flag is set before the game check so that a later gameLoaded also sees it.
            isLoadingShown = true
            if (isGameLoaded) {
                GameStartProcessManager.callGameStart(false, true)
            }
            // Null only if the add did not store a reference; then nothing is shown, but the flag
            // and game start still apply.
            loadingLayout?.showLoading()
        }
    }
}
