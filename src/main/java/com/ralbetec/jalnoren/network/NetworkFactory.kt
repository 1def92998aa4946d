/*
 * Hands out a new, unconfigured NetworkClient on each call.
 */
package com.ralbetec.jalnoren.network

object NetworkFactory {
    @JvmStatic
    fun newClient() = NetworkClient()
}
