/*
 * Type of AdManager's welcomeActivity and welcomeRightBottom slots; it shows into a parent view.
 */
package com.jalnoren.plugins.interfaces

import android.app.Activity
import android.view.ViewGroup

interface IWelcomeAd {
    fun canShow(): Boolean
    fun show(activity: Activity?, parenView: ViewGroup?)
    fun release()
}
