package com.jalnoren.managers

import com.jalnoren.utils.BBLogUtil
import com.ralbetec.jalnoren.baseservice.engine.EngineManager

object GameStartProcessManager {
    /**
     * Starts the game: the engine stand-in reports onGameStart to the engine listeners.
     */
    fun callGameStart(isRestart: Boolean, fromLoading: Boolean) {
        BBLogUtil.startupFlow("GameStartProcessManager#callGameStart $isRestart $fromLoading")
        EngineManager.onGameStart()
    }
}
