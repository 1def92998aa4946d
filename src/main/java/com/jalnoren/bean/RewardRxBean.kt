package com.jalnoren.bean

/**
 * Posted on RxBus under TAG when a reward ad closes.
 */
class RewardRxBean(val isReward: Boolean) {
    companion object {
        const val TAG = "RewardRxBean"
    }
}
