package com.jalnoren.plugin.adbase

import com.jalnoren.app.App
import com.jalnoren.bean.RewardRxBean
import com.jalnoren.plugins.ad.IRewardVideoAd
import com.jalnoren.plugins.interfaces.IYoMob
import com.ralbetec.jalnoren.utils.RxBus

/**
 * The reward video slot: shows through the IYoMob plug-in, and when the game is told the reward
 * result, posts a RewardRxBean on RxBus.
 */
class RewardVideoCallback : IRewardVideoAd {
    private fun plugin(): IYoMob? = App.get().plugins.filterIsInstance<IYoMob>().firstOrNull()

    override fun preload() {
        plugin()?.incentiveVideoPreload()
    }

    override fun isLoaded(): Boolean = plugin()?.yomobCouldShowAd("") == true

    override fun show() {
        val plugin = plugin() ?: return
        val result = RxBus.get().autoUnRegister("REWARD_INCENTIVE_VIDEO_BACK", String::class.java)
        result.first().subscribe { type -> RxBus.get().post(RewardRxBean.TAG, RewardRxBean(type == "1")) }
        plugin.yomobShowAd("")
    }
}
