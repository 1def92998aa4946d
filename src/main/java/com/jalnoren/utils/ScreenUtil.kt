/*
 * Screen helpers over the app's or an activity's resources. isPad compares the screen size bucket,
 * so large and xlarge count and normal and small do not.
 */
package com.jalnoren.utils

import android.app.Activity
import android.content.res.Configuration
import com.jalnoren.app.App
import kotlin.math.sqrt

object ScreenUtil {
    @JvmStatic
    fun getString(resId: Int): String = App.get().getString(resId)

    @JvmStatic
    fun isPad(): Boolean = (App.get().resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /**
     * The diagonal of the activity's screen in inches.
     */
    @JvmStatic
    fun getScreenInches(activity: Activity): Double {
        val metrics = activity.resources.displayMetrics
        // Pixels over physical dpi give inches per axis. For example, 1080 px at 400 xdpi is 2.7
        // in and 2400 px at 400 ydpi is 6 in, giving a diagonal of about 6.58 in.
        val w = metrics.widthPixels / metrics.xdpi
        val h = metrics.heightPixels / metrics.ydpi
        return sqrt((w * w + h * h).toDouble())
    }
}
