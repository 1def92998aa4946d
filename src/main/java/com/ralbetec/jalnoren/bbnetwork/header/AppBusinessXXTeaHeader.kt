/*
 * The WebData kept by initWebData is shared by all instances through the companion and is merged
 * in only by getWebMergeHeaderMap; getHeaderMap, which HeaderInterceptor adds to each request, is
 * the five common fields alone.
 */
package com.ralbetec.jalnoren.bbnetwork.header

import com.ralbetec.jalnoren.bbnetwork.BuildConfig
import com.ralbetec.jalnoren.bbnetwork.WebData
import com.ralbetec.jalnoren.bbnetwork.util.NetworkSettings
import com.ralbetec.jalnoren.network.header.BaseHeader
import com.ralbetec.jalnoren.network.util.NetworkSetup

/**
 * The app's common request headers, and those merged with the web page's data.
 */
class AppBusinessXXTeaHeader : BaseHeader() {
    companion object {
        private val instance = AppBusinessXXTeaHeader()
        private var webData: WebData? = null

        @JvmStatic
        fun getInstance() = instance
    }

    fun initWebData(data: WebData?) {
        webData = data
    }

    /**
     * Built anew on each call, so later changes to the setup values and platform show up.
     */
    fun getWebHeaderMap(): Map<String, String> = mapOf(
        "appKey" to NetworkSetup.appKey,
        "channel" to NetworkSetup.channel,
        "deviceId" to NetworkSetup.deviceId,
        "platform" to NetworkSettings.getPlatform(),
        "sdkVersion" to BuildConfig.sdkVersionCode.toString()
    )

    /**
     * On a duplicate key the right side wins: web data with "channel" replaces the common channel,
     * and null web data leaves the common map.
     */
    fun getWebMergeHeaderMap(): Map<String, String> = getWebHeaderMap() + webData?.values.orEmpty()

    override fun getHeaderMap() = getWebHeaderMap()
}
