/*
 * Steps frames by reposting one Runnable on the ImageView every frameMillis; each run shows the
 * next frame and tells the listener, and stop cancels the pending post.
 */
package com.jalnoren.utils.frameanimation

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

/**
 * Steps an ImageView through drawable resources, fps frames a second; one-shot playback stops on
 * the last frame, else it repeats.
 */
class FrameAnimation(private val imageView: ImageView, private val frames: IntArray, fps: Int) {
    /**
     * Integer division: fps 12 gives 83 ms per frame, and fps 0 throws ArithmeticException when
     * the object is built.
     */
    private val frameMillis = 1000L / fps
    private var listener: FrameAnimationFactory.AnimationListener? = null
    private var oneShot = false
    private var index = 0
    private var running = false

    private val step = object : Runnable {
        override fun run() {
            if (!running) return
            // With 3 frames the fourth run sees index 3: one-shot playback stops with the last
            // frame still shown, else it wraps and shows frame 0 in the same run.
            if (index >= frames.size) {
                if (oneShot) {
                    running = false
                    listener?.onAnimationStopped()
                    return
                }
                index = 0
                listener?.onAnimationRepeat()
            }
            val resId = frames[index++]
            imageView.setImageResource(resId)
            listener?.onUpdate(resId, (imageView.drawable as? BitmapDrawable)?.bitmap)
            imageView.postDelayed(this, frameMillis)
        }
    }

    fun setAnimationListener(listener: FrameAnimationFactory.AnimationListener?) {
        this.listener = listener
    }

    fun setOneShot(oneShot: Boolean) {
        this.oneShot = oneShot
    }

    fun start() {
        // Stopping first keeps a repeated start from leaving two chains posted, each advancing the
        // frame.
        stop()
        index = 0
        running = true
        step.run()
    }

    fun stop() {
        running = false
        imageView.removeCallbacks(step)
    }

    fun release() {
        stop()
        listener = null
    }
}
