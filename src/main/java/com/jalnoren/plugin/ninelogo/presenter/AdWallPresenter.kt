package com.jalnoren.plugin.ninelogo.presenter

import com.google.gson.reflect.TypeToken
import com.jalnoren.app.App
import com.jalnoren.plugin.ninelogo.model.NineLogoBean
import com.jalnoren.plugin.ninelogo.view.AdWallDataListener
import com.ralbetec.jalnoren.ad.core.internal.util.JsonUtil

/**
 * Where the ad wall's items come from.
 */
interface AdWallPresenter

/**
 * The wall's items from the bundled default wall config (assets/wall_config.json).
 */
class AdWallPresenterImpl(private val listener: AdWallDataListener) : AdWallPresenter {
    fun initData() {
        val json = App.get().assets.open("wall_config.json").bufferedReader().use { it.readText() }
        @Suppress("UNCHECKED_CAST")
        val items = JsonUtil.fromJson(json, object : TypeToken<List<NineLogoBean>>() {}.type) as List<NineLogoBean>?
        listener.onDataLoaded(items.orEmpty())
    }
}
