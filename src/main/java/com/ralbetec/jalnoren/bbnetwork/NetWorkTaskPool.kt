/*
 * Process-wide registry of network tasks by name over a ConcurrentHashMap, so any thread may
 * register and look up; a second put under a name replaces the first.
 */
package com.ralbetec.jalnoren.bbnetwork

import java.util.concurrent.ConcurrentHashMap

/**
 * The network instances by task name.
 */
class NetWorkTaskPool private constructor() {
    companion object {
        private val instance = NetWorkTaskPool()

        @JvmStatic
        fun getInstance() = instance
    }

    private val networks = ConcurrentHashMap<String, INetwork>()

    fun get(name: String): INetwork? = networks[name]

    fun put(name: String, network: INetwork) {
        networks[name] = network
    }

    /**
     * The live map, not a copy: later puts show through it.
     */
    fun getNetworks(): Map<String, INetwork> = networks
}
