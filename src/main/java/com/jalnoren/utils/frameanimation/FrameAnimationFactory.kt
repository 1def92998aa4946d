/*
 * Builds a FrameAnimation from an array resource that lists drawables, with the callbacks a caller
 * can hear from it.
 */
package com.jalnoren.utils.frameanimation

import android.graphics.Bitmap
import android.widget.ImageView

object FrameAnimationFactory {

    interface AnimationListener {
        fun onAnimationStopped()
        fun onAnimationRepeat()
        fun onUpdate(resourceId: Int, bitmap: Bitmap?)
    }

    /**
     * A frame animation over the drawables of an array resource.
     */
    @JvmStatic
    fun create(imageView: ImageView, frameArrayResId: Int, fps: Int): FrameAnimation {
        // The ids are copied out so the TypedArray can be recycled before the animation exists; an
        // entry that is not a resource becomes 0.
        val array = imageView.resources.obtainTypedArray(frameArrayResId)
        val frames = IntArray(array.length()) { array.getResourceId(it, 0) }
        array.recycle()
        return FrameAnimation(imageView, frames, fps)
    }
}
