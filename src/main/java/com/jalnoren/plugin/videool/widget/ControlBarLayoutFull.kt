/*
 * Children are added only in initialize, which has to run once before the bar is used; a second
 * call throws because the views already have a parent. updateProgress draws a position, switches
 * the button to Pause and starts a one-second tick that redraws from Callback.getPosition until
 * stopProgress ends it. User drags on the seek bar go to Callback.onSeek.
 */
package com.jalnoren.plugin.videool.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * The video's control bar: play/pause, a seek bar and the position; while playing it reads the
 * position every second.
 */
class ControlBarLayoutFull(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface Callback {
        fun getPosition(): Long
        fun onSeek(progress: Long, fromUser: Boolean)
    }

    val playButton = Button(context).apply { text = "Play" }
    val seekBar = SeekBar(context)
    val timeText = TextView(context)
    private var callback: Callback? = null
    private val tick = object : Runnable {
        override fun run() {
            // The tick keeps the last max as the duration and reads only the position. So after
            // updateProgress(60000, 5000), a reported position of 6000 shows 6s / 60s.
            callback?.let { show(seekBar.max.toLong(), it.getPosition()) }
            postDelayed(this, 1000)
        }
    }

    fun setPlayClickListener(listener: OnClickListener) = playButton.setOnClickListener(listener)

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun initialize() {
        orientation = HORIZONTAL
        addView(playButton)
        addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(timeText)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set programmatically by show is not forwarded, so redraws never trigger
                // a seek.
                if (fromUser) callback?.onSeek(progress.toLong(), true)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }

    private fun show(duration: Long, position: Long) {
        seekBar.max = duration.toInt()
        seekBar.progress = position.toInt()
        timeText.text = "${position / 1000}s / ${duration / 1000}s"
    }

    fun updateProgress(duration: Long, position: Long) {
        show(duration, position)
        playButton.text = "Pause"
        // Removing first keeps a single tick chain when updateProgress is called repeatedly.
        removeCallbacks(tick)
        postDelayed(tick, 1000)
    }

    fun stopProgress() {
        playButton.text = "Play"
        removeCallbacks(tick)
    }
}
