package com.ralbetec.jalnoren.utils

import android.app.Activity
import android.content.Context
import com.superdo.magina.autolayout.AutoLayout

object NotchScreenUtil {
    /**
     * The display cutout's left inset in design units; 0 without an activity window or a cutout.
     */
    @JvmStatic
    fun getNotchSize(context: Context): Int {
        val cutout = (context as? Activity)?.window?.decorView?.rootWindowInsets?.displayCutout ?: return 0
        return (cutout.safeInsetLeft / AutoLayout.getScale()).toInt()
    }
}
