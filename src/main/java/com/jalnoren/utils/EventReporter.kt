package com.jalnoren.utils

object EventReporter {
    /**
     * Tells the game the event with its value.
     */
    fun report(event: String, key: String, value: String) = GameCallbackManager.gameCallback(event, key, value)
}
