/*
 * NetworkLogger is an OkHttp interceptor that logs each request's URL and headers at debug level,
 * then the response's code and headers; LoggerProvider hands out one shared instance.
 */
package com.ralbetec.jalnoren.bbnetwork.logging

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Debug logger: each request's and response's headers.
 */
class NetworkLogger : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        Log.d("NetworkLogger", "--> ${chain.request().url()}\n${chain.request().headers()}")
        // If proceed throws, the exception passes through and no response line is logged.
        val response = chain.proceed(chain.request())
        Log.d("NetworkLogger", "<-- ${response.code()}\n${response.headers()}")
        return response
    }
}

object LoggerProvider {
    private val logger = NetworkLogger()

    @JvmStatic
    fun getLogger() = logger
}
