package com.jalnoren.plugin.ninelogo.anim

import android.view.View

object ScaleAnimator {
    /**
     * Pops the view up to the scale and back, each way over the duration.
     */
    @JvmStatic
    fun scale(view: View, scale: Float, duration: Long) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(duration).start()
        }.start()
    }
}
