package com.jalnoren.activity

/**
 * The video web page screen in landscape (the orientation is set in the manifest).
 */
class CommonVideoLandscapeWebViewActivity : CommonVideoWebViewActivity()
