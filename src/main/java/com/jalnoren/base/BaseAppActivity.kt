/*
 * Sets up a screen in a fixed order: initData, then the content view from createContentView, then
 * initViews and initListeners, so views are built after data and after the view is set.
 */
package com.jalnoren.base

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity

/**
 * Screen template: onCreate runs initData, sets createContentView, then initViews and
 * initListeners.
 */
abstract class BaseAppActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        setContentView(createContentView())
        initViews()
        initListeners()
    }

    open fun initData() {}

    abstract fun createContentView(): View

    open fun initViews() {}

    open fun initListeners() {}

    open fun retryPlayback() {}
}
