/*
 * Stand-in for com.superdo.magina.autolayout (see AutoLayout): the same scale under this name.
 */
package com.superdo.magina.autolayout

object AutoSizeHw {
    @JvmStatic
    fun getScale(): Float = AutoLayout.getScale()
}
