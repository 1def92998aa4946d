package com.jalnoren.utils

import android.util.Log
import com.ralbetec.jalnoren.utils.RxBus

/**
 * What the game is told. The game engine is not rebuilt: each callback is kept and logged, and
 * posted on RxBus under its name (with its value) for the app's own listeners.
 */
object GameCallbackManager {
    data class Callback(val name: String, val key: String?, val value: String?)

    val callbacks = mutableListOf<Callback>()

    fun gameCallback(name: String) = gameCallback(name, null, null)

    fun gameCallback(name: String, key: String?, value: String?) {
        callbacks.add(Callback(name, key, value))
        Log.i("GameCallback", "$name $key=$value")
        RxBus.get().post(name, value ?: "")
    }
}
