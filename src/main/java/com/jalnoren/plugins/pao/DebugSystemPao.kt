package com.jalnoren.plugins.pao

import android.util.Log

/**
 * The debug system's SDK log: each SDK init result, kept and logged.
 */
object DebugSystemPao {
    val sdkLogs = mutableListOf<String>()

    fun sendSDKLog(name: String, version: String, status: String) {
        sdkLogs.add("$name $version $status")
        Log.i("DebugSystem", "$name $version $status")
    }
}
