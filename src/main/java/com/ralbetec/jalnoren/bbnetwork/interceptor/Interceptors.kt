package com.ralbetec.jalnoren.bbnetwork.interceptor

import android.util.Log
import com.ralbetec.jalnoren.bbnetwork.header.AppBusinessXXTeaHeader
import com.ralbetec.jalnoren.bbnetwork.manager.ServerTimeManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Lets responses be cached: drops the "Pragma: no-cache" that would keep them out.
 */
class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request()).newBuilder().removeHeader("Pragma").build()
}

/**
 * Adds the base header's map to each request, and takes the server time from each response.
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        AppBusinessXXTeaHeader.getInstance().getHeaderMap().forEach { (k, v) -> request.header(k, v) }
        val response = chain.proceed(request.build())
        response.headers().getDate("Date")?.let { ServerTimeManager.sync(it.time) }
        return response
    }
}

/**
 * Logs each request with its status and time.
 */
class LogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val start = System.nanoTime()
        val response = chain.proceed(chain.request())
        Log.i("Network", "${chain.request().method()} ${chain.request().url()} ${response.code()} ${(System.nanoTime() - start) / 1000000} ms")
        return response
    }
}
