/*
 * Checks the app's ConnectivityManager for an active network and reports whether it is connected
 * and whether it is Wi-Fi; no active network counts as not connected.
 */
package com.ralbetec.jalnoren.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.jalnoren.app.App

object NetUtil {
    @Suppress("DEPRECATION")
    private fun activeNetwork(): NetworkInfo? =
        (App.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetActive(): Boolean = activeNetwork()?.isConnected == true

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isWiFiActive(): Boolean = activeNetwork()?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true
}
