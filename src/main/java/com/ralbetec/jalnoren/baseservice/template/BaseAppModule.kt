package com.ralbetec.jalnoren.baseservice.template

import android.app.Activity
import android.content.Context

/**
 * An app module: registered under its name at start, then initSDK and afterSDKInit run, and it
 * hears the activity and foreground/background events.
 */
abstract class BaseAppModule<T>(val context: Context?) {
    abstract fun desc(): String
    open fun autoRegister(): Boolean = true
    abstract fun getModuleImpl(): T
    abstract fun getModuleName(): String
    open fun initSDK() {}
    open fun afterSDKInit() {}
    open fun onActivityResumed(activity: Activity) {}
    open fun onActivityPaused(activity: Activity) {}
    open fun onActivityDestroyed(activity: Activity) {}
    open fun onAppForeground() {}
    open fun onAppBackground() {}
}
