package com.ralbetec.jalnoren.videoplayer.core.interfaces

import android.view.ViewGroup
import com.ralbetec.jalnoren.videoplayer.core.exception.VideoException

/**
 * A video player: positions and durations in milliseconds.
 */
interface IPlayControl {
    val isPlaying: Boolean
    val currentPosition: Long
    val duration: Long
    fun initPlayer(container: ViewGroup)
    fun playPrepare(url: String)
    fun playStart()
    fun playPause()
    fun seekTo(position: Long)
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
}

/**
 * What the player reports; playback states are ExoPlayer's: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
interface IVideoPlayCallback {
    fun onConnectStateChanged()
    fun onIsPlayingChanged(isPlaying: Boolean)
    fun onLoadingChanged(isLoading: Boolean)
    fun onPlayFailed(playFailedTimes: Int, exception: VideoException)
    fun onPlayStateChanged(playWhenReady: Boolean, playbackState: Int)
}
