package com.ralbetec.jalnoren.baseservice.engine

/**
 * Hands the game engine's events to the listeners. The engine itself is not rebuilt: the main
 * activity stand-in and GameStartProcessManager report its events here.
 */
object EngineManager {
    private val listeners = mutableListOf<EngineListener>()

    fun addListener(listener: EngineListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun onEngineStart() = listeners.toList().forEach { it.onEngineStart() }
    fun onGameStart() = listeners.toList().forEach { it.onGameStart() }
    fun onGameExit() = listeners.toList().forEach { it.onGameExit() }
    fun onGameCompleted() = listeners.toList().forEach { it.onGameCompleted() }
    fun onGameLoaded() = listeners.toList().forEach { it.onGameLoaded() }
    fun goBackToHomePage() = listeners.toList().forEach { it.goBackToHomePage() }
    fun initHomePage() = listeners.toList().forEach { it.initHomePage() }
    fun intoGame() = listeners.toList().forEach { it.intoGame() }
}
