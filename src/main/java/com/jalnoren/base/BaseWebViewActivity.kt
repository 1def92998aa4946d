/*
 * Builds a web page screen. onCreate makes a JavaScript-enabled WebView, stacks the loading layout
 * over it, places the subclass's action bar above, listens for display-cutout insets, exposes the
 * "base" script object and shows loading. Subclasses must supply the loading layout and action
 * bar, and should load the page only after super.onCreate, once webViewContainer exists. Back
 * navigates page history before finishing the screen, and onDestroy destroys the WebView.
 */
package com.jalnoren.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.jalnoren.widgets.loading.BBLoadingLayout

/**
 * A web page screen: an action bar over a WebView, with a loading layout on top of the page.
 * Subclasses give the action bar and the loading layout, and load the page.
 */
abstract class BaseWebViewActivity : Activity() {

    /**
     * A frame holding one WebView that fills it.
     */
    class WebViewContainer(context: Context) : FrameLayout(context) {
        private val webView = WebView(context)

        init {
            addView(webView, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }

        fun getWebView(): WebView = webView
    }

    /**
     * What page script reaches under the name "base".
     */
    open class BaseJsInterface(private val activity: BaseWebViewActivity) {
        @JavascriptInterface
        fun close() {
            activity.runOnUiThread { activity.finish() }
        }
    }

    lateinit var webViewContainer: WebViewContainer
    private lateinit var loadingLayout: View

    abstract fun createLoadingLayout(): View

    abstract fun createActionBarView(): View

    /**
     * The display cutout's insets, in pixels.
     */
    open fun onNotchUpdate(left: Int, top: Int, right: Int, bottom: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webViewContainer = WebViewContainer(this)
        webViewContainer.getWebView().settings.javaScriptEnabled = true
        webViewContainer.getWebView().webViewClient = WebViewClient()
        // Called after the WebView exists but before loadingLayout is set, so the subclass must
        // not touch the loading helpers here.
        loadingLayout = createLoadingLayout()
        val page = FrameLayout(this)
        page.addView(webViewContainer, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // Added after the WebView so it draws on top of the page.
        page.addView(loadingLayout, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(createActionBarView())
        // Height 0 with weight 1 makes the page take all the height left below the action bar.
        root.addView(page, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        setContentView(root)
        window.decorView.setOnApplyWindowInsetsListener { view, insets ->
            insets.displayCutout?.let { onNotchUpdate(it.safeInsetLeft, it.safeInsetTop, it.safeInsetRight, it.safeInsetBottom) }
            // The listener replaces default inset handling, so the insets are passed on to the
            // view to keep it.
            view.onApplyWindowInsets(insets)
        }
        // Subclasses overriding setupJsInterface without calling super lose the "base" object.
        setupJsInterface()
        showLoading()
    }

    open fun setupJsInterface() {
        webViewContainer.getWebView().addJavascriptInterface(BaseJsInterface(this), "base")
    }

    /**
     * Posted to the UI thread so it can be called from page script. A BBLoadingLayout uses its own
     * show call, and any other view is made visible.
     */
    fun showLoading() = runOnUiThread {
        (loadingLayout as? BBLoadingLayout)?.showLoadingIfHidden() ?: run { loadingLayout.visibility = View.VISIBLE }
    }

    /**
     * Mirror of showLoading: a BBLoadingLayout hides itself, and any other view becomes GONE.
     */
    fun hideLoading() = runOnUiThread {
        (loadingLayout as? BBLoadingLayout)?.hideLoadingIfVisible() ?: run { loadingLayout.visibility = View.GONE }
    }

    /**
     * Back in the page, or closes the screen at its first page.
     */
    fun onBackClick() {
        val webView = webViewContainer.getWebView()
        if (webView.canGoBack()) webView.goBack() else finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = onBackClick()

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        webViewContainer.getWebView().destroy()
        super.onDestroy()
    }
}
