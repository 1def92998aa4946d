/*
 * Opens a web page for video content in a portrait or landscape activity. On top of the inherited
 * WebView it adds a back-button action bar and a loading layout that can be closed. The back
 * button's left margin follows the screen notch: it is set once when the action bar is built and
 * again on each notch update. Page script reaches the activity through a bridge object named
 * "activity", whose calls hide or show the loading layout.
 */
package com.jalnoren.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import com.jalnoren.R
import com.jalnoren.base.BaseWebViewActivity
import com.jalnoren.widgets.loading.BBLoadingLayout
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.utils.NotchScreenUtil
import com.superdo.magina.autolayout.AutoLayout
import com.superdo.magina.autolayout.util.ViewSizeUtil
import java.lang.ref.WeakReference

open class CommonVideoWebViewActivity : CommonWebViewActivity() {

    companion object Launcher {

        /**
         * Returns without starting anything when the activity is null or the URL is empty.
         * Otherwise the URL travels in the "URL_KEY" extra, to this class when vertical or to the
         * landscape class when not.
         */
        fun launch(activity: Activity?, isVertical: Boolean, url: String) {
            if (activity == null) {
                return
            }
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = if (isVertical) {
                Intent(activity, CommonVideoWebViewActivity::class.java)
            } else {
                Intent(activity, CommonVideoLandscapeWebViewActivity::class.java)
            }
            intent.putExtra("URL_KEY", url)
            activity.startActivity(intent)
        }

    }

    private var backImage: ImageView? = null

    override fun createLoadingLayout(): View {
        val loadingLayout = BBLoadingLayout(this)
        loadingLayout.setOnCloseListener { finish() }
        return loadingLayout
    }

    override fun createActionBarView(): View {
        val view = View.inflate(this, R.layout.view_video_actionbar, null)
        val backImage = view.findViewById<ImageView>(R.id.iv_back)
        // The left margin is the larger of 12 and the notch size, so a notch of 30 gives 30 and no
        // notch gives 12.
        ViewSizeUtil.applyLayout(backImage, 0f, 0f, 12.coerceAtLeast(NotchScreenUtil.getNotchSize(this)), 8f, 0f, 0f)
        backImage.setOnClickListener { onBackClick() }
        this.backImage = backImage
        return view
    }

    override fun onNotchUpdate(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        // Before createActionBarView has run, backImage is null and the notch update is ignored.
        backImage?.let { backImage ->
            // Keep the back button clear of the notch, at least 12 wide
            val notchSize = ViewSizeUtil.scaleSize(left / AutoLayout.getScale())
            ViewSizeUtil.applyLayout(backImage, 0f, 0f, 12.coerceAtLeast(notchSize), 8f, 0f, 0f)
        }
    }

    override fun setupJsInterface() {
        super.setupJsInterface()
        // Registered after the base interfaces under the name "activity", which page script uses
        // to call the JsBridge methods.
        webViewContainer.getWebView().addJavascriptInterface(JsBridge(this), "activity")
    }

    private inner class JsBridge(activity: BaseWebViewActivity) : BaseWebViewActivity.BaseJsInterface(activity) {

        /**
         * Held weakly, so once the activity is collected get() returns null and both bridge calls
         * do nothing.
         */
        private var activityRef: WeakReference<BaseWebViewActivity>? = null

        init {
            activityRef = WeakReference(activity)
        }

        @JavascriptInterface
        fun onVideoComponentLoadSuccess() {
            LogUtil.e("webview", "onVideoComponentLoadSuccess")
            activityRef?.get()?.hideLoading()
        }

        @JavascriptInterface
        fun showLoading() {
            LogUtil.e("webview", "showLoading")
            activityRef?.get()?.showLoading()
        }

    }

}
