/*
 * Parent-centre insert ad on InsertAd with placement 16. load stores the callback before loading,
 * show needs a non-null root view, and close ignores the context.
 */
package com.jalnoren.plugin.adbase.pcinsert

import android.content.Context
import android.view.ViewGroup
import com.jalnoren.plugin.adbase.welcomeinsert.InsertAd
import com.jalnoren.plugins.interfaces.IWeMediaCallback

/**
 * The parent-centre insert ad (placement 16).
 */
object ParentCenterInsertAd : InsertAd(16, "ParentCenterInsert") {
    var callback: IWeMediaCallback? = null
        private set

    fun load(callback: IWeMediaCallback?) {
        this.callback = callback
        load()
    }

    fun show(rootView: ViewGroup?) {
        if (rootView != null) show()
    }

    fun close(context: Context?) = close()
}
