package com.jalnoren.plugin.adbase.immersive

import com.jalnoren.plugin.adbase.AdController
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement

object ImmersiveAd {
    /**
     * The immersive placement's config, or null when the ad config has none.
     */
    fun getAdInfo(): AdPlacement? = AdController.getPlacementConfig(AdController.IMMERSIVE_PLACEMENT)
}
