package com.jalnoren.plugin.adbase

import com.google.gson.reflect.TypeToken
import com.jalnoren.app.App
import com.jalnoren.plugins.ad.AdManager
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement
import com.ralbetec.jalnoren.ad.core.internal.util.JsonUtil

/**
 * The ad rules from the ad config. The ad config server is not reachable: the config ships as
 * assets/ad_config.json, a list of placements.
 */
object AdController {
    const val INTERSTITIAL_PLACEMENT = 2
    const val IMMERSIVE_PLACEMENT = 30

    private var placements: Map<Int, AdPlacement> = emptyMap()
    var sdkStarted = false
        private set
    var gameLoaded = false
        private set

    /**
     * Reads the ad config, once unless forced.
     */
    fun requestAdConfig(force: Boolean) {
        if (placements.isNotEmpty() && !force) return
        val json = App.get().assets.open("ad_config.json").bufferedReader().use { it.readText() }
        @Suppress("UNCHECKED_CAST")
        val list = JsonUtil.fromJson(json, object : TypeToken<List<AdPlacement>>() {}.type) as List<AdPlacement>?
        placements = list.orEmpty().associateBy { it.placementId }
    }

    fun getPlacementConfig(placementId: Int): AdPlacement? {
        requestAdConfig(false)
        return placements[placementId]
    }

    fun isAdCanLoad(placementId: Int): Boolean = getPlacementConfig(placementId)?.isCanLoad == true

    /**
     * Starts the ad SDK: the interstitial slot loads through its plug-in.
     */
    fun initSdk() {
        sdkStarted = true
        AdManager.interstitial.load()
    }

    fun firstPreLoad() {
        AdManager.banner.preload()
        AdManager.rewardVideo.preload()
    }

    fun onGameLoaded() {
        gameLoaded = true
    }
}
