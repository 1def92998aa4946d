package com.jalnoren.activity

import android.os.Bundle
import com.jalnoren.base.BaseWebViewActivity

/**
 * The web page screen that loads the "URL_KEY" URL.
 */
abstract class CommonWebViewActivity : BaseWebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("URL_KEY")?.let { webViewContainer.getWebView().loadUrl(it) }
    }
}
