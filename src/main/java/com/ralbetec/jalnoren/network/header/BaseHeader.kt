package com.ralbetec.jalnoren.network.header

/**
 * Headers that a client adds to every request.
 */
abstract class BaseHeader {
    abstract fun getHeaderMap(): Map<String, String>
}
