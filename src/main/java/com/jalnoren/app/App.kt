/*
 * Sets up process-wide state when the app starts and follows every activity afterwards. onCreate
 * stores the singleton, reads the debuggable flag and the starting orientation, and registers
 * itself for activity lifecycle callbacks. It then fills the plug-in list, brings up the modules,
 * requests the config, and listens for connectivity changes. The lifecycle callbacks keep
 * curActivity and mainActivity current. They also count started activities to report foreground
 * and background to the modules, and pass resume, pause and destroy to each registered module. The
 * companion accessors work only after onCreate has run.
 */
package com.jalnoren.app

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Bundle
import com.jalnoren.base.BasePlugin
import com.jalnoren.plugin.adbase.PluginAdBase
import com.jalnoren.plugin.adcolony.PluginAdcolony
import com.jalnoren.plugin.gamepay.PluginGamePay
import com.jalnoren.plugin.yomob.PluginYoMob
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.bbnetwork.NetworkManager
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule
import com.ralbetec.jalnoren.utils.NetUtil
import com.ralbetec.jalnoren.utils.RxBus
import jonathanfinerty.once.Once

/**
 * The application: registers and starts the modules and plug-ins, and tracks the current and the
 * main activity through activity lifecycle callbacks.
 */
class App : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Set in onCreate. Calling get or getContext before Application.onCreate throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: App

        @JvmStatic
        fun get(): App = instance

        @JvmStatic
        fun getContext(): Context = instance

        /**
         * The application's manifest meta-data; empty when the manifest has none.
         */
        @JvmStatic
        fun getMetaData(): Bundle = instance.packageManager
            .getApplicationInfo(instance.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle()
    }

    /**
     * Set only when a MainActivity is created, so reading it before that throws.
     */
    lateinit var mainActivity: Activity
    /**
     * The activity most recently created or resumed, or null once that activity is destroyed.
     */
    var curActivity: Activity? = null
    var debug = false

    @JvmField
    var isScreenVertical = false

    /**
     * Plug-ins whose lifecycle the main activity drives.
     */
    val plugins = mutableListOf<BasePlugin>()
    /**
     * Number of activities started and not yet stopped. A change from 0 to 1 means foreground, and
     * from 1 to 0 means background.
     */
    private var startedCount = 0

    override fun onCreate() {
        super.onCreate()
        // Assigned first so the plug-ins and modules built below can already call App.get().
        instance = this
        // `and` binds tighter than `!=`, so this reads (flags and FLAG_DEBUGGABLE) != 0.
        debug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        isScreenVertical = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // Registered before any activity exists, so the first activity also reaches
        // onActivityCreated.
        registerActivityLifecycleCallbacks(this)
        Once.initialise(this)
        NetworkManager.init("android", null)
        plugins.add(PluginAdcolony())
        plugins.add(PluginYoMob())
        val modules = listOf<BaseAppModule<*>>(PluginAdBase(this), PluginGamePay(this))
        // Three passes: every module is registered before any initSDK runs, and every initSDK
        // finishes before any afterSDKInit.
        modules.forEach { ModuleManager.register(it) }
        modules.forEach { it.initSDK() }
        modules.forEach { it.afterSDKInit() }
        ConfigManager.getInstance().requestConfig()
        // Network changes reach the plug-ins as "WIFI" events.
        @Suppress("DEPRECATION")
        registerReceiver(object : BroadcastReceiver() {
            // Posts the Wi-Fi state, true or false, on each connectivity broadcast.
            override fun onReceive(context: Context, intent: Intent) = RxBus.get().post("WIFI", NetUtil.isWiFiActive())
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is MainActivity) {
            mainActivity = activity
        }
        curActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count, so only the first started activity (0 before,
        // 1 after) reports foreground.
        if (startedCount++ == 0) {
            ModuleManager.modules().forEach { it.onAppForeground() }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        curActivity = activity
        ModuleManager.modules().forEach { it.onActivityResumed(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        ModuleManager.modules().forEach { it.onActivityPaused(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        // Pre-decrement. With A started (1) and B started (2), stopping A leaves 1 and reports
        // nothing, and stopping B reaches 0 and reports background.
        if (--startedCount == 0) {
            ModuleManager.modules().forEach { it.onAppBackground() }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Identity check: if A is destroyed after B became current, curActivity stays B.
        if (curActivity === activity) {
            curActivity = null
        }
        ModuleManager.modules().forEach { it.onActivityDestroyed(activity) }
    }
}
