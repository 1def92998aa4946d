package com.ralbetec.jalnoren.bbnetwork.manager

/**
 * The server's clock: the device clock corrected by the offset from the last server Date header.
 */
object ServerTimeManager {
    private var offset = 0L

    fun sync(serverTime: Long) {
        offset = serverTime - System.currentTimeMillis()
    }

    @JvmStatic
    fun getServerTime(): Long = System.currentTimeMillis() + offset
}
