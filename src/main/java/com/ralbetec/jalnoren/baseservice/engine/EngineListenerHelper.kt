/*
 * Writes one info line per engine event naming the listener's class; no method here calls the
 * listener.
 */
package com.ralbetec.jalnoren.baseservice.engine

import android.util.Log

/**
 * Records which listener handled each engine event, in the log.
 */
object EngineListenerHelper {
    /**
     * getSimpleName is empty for an anonymous class, so such a listener logs as "handled by " with
     * nothing after.
     */
    private fun log(event: String, listener: EngineListener) =
        Log.i("EngineListenerHelper", "$event handled by ${listener.javaClass.simpleName}")

    fun onGameLoaded(listener: EngineListener) = log("onGameLoaded", listener)
    fun goBackToHomePage(listener: EngineListener) = log("goBackToHomePage", listener)
    fun initHomePage(listener: EngineListener) = log("initHomePage", listener)
    fun intoGame(listener: EngineListener) = log("intoGame", listener)
}
