package com.ralbetec.jalnoren.eshop.freetry.interfaces

/**
 * A free try of a goods: 1 direct play, 2 by reward ad, 3 by prop.
 */
interface FreeTry {
    fun isAvailable(): Boolean
    fun getTryType(): Int
}
