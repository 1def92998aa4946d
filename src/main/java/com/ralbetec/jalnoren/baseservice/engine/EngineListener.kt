/*
 * Callbacks for game engine events, which EngineManager fans out to each registered listener in
 * turn.
 */
package com.ralbetec.jalnoren.baseservice.engine

interface EngineListener {
    fun onEngineStart()
    fun onGameStart()
    fun onGameExit()
    fun onGameCompleted()
    fun onGameLoaded()
    fun goBackToHomePage()
    fun initHomePage()
    fun intoGame()
}
