package com.ralbetec.jalnoren.network.util

/**
 * The app's identity for the network library.
 */
object NetworkSetup {
    @JvmStatic
    var appKey = ""

    @JvmStatic
    var appSecret = ""

    @JvmStatic
    var channel = ""

    @JvmStatic
    var deviceId = ""
}
