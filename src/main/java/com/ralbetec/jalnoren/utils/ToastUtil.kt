/*
 * Shows short toasts with the application context, from either a string or a string resource id.
 */
package com.ralbetec.jalnoren.utils

import android.widget.Toast
import com.jalnoren.app.App

object ToastUtil {
    @JvmStatic
    fun showToastShort(text: String) = Toast.makeText(App.get(), text, Toast.LENGTH_SHORT).show()

    @JvmStatic
    fun showToastShort(resId: Int) = showToastShort(App.get().getString(resId))
}
