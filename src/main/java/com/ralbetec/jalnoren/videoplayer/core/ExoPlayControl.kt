/*
 * Wraps one ExoPlayer. initPlayer builds it, adds a full-size TextureView to the container and
 * forwards the player's events to the callback, so it must run first; before that, the other calls
 * do nothing. Playback goes playPrepare with a URL, then playStart. onPause remembers whether the
 * player was playing, and onResume restarts only in that case.
 */
package com.ralbetec.jalnoren.videoplayer.core

import android.content.Context
import android.view.TextureView
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.ralbetec.jalnoren.videoplayer.core.exception.VideoException
import com.ralbetec.jalnoren.videoplayer.core.interfaces.IPlayControl
import com.ralbetec.jalnoren.videoplayer.core.interfaces.IVideoPlayCallback

/**
 * Plays through ExoPlayer into a TextureView in the container, and reports to the callback.
 */
class ExoPlayControl(private val context: Context, private val callback: IVideoPlayCallback) : IPlayControl {
    private var player: ExoPlayer? = null
    /**
     * Counts errors over the player's whole life and is never reset, so repeated failures reach
     * the callback as 1, 2, 3 and so on.
     */
    private var failures = 0
    private var resumePlaying = false

    override val isPlaying get() = player?.isPlaying == true
    override val currentPosition get() = player?.currentPosition ?: 0L
    /**
     * ExoPlayer reports an unknown duration as a negative constant; this turns it into 0.
     */
    override val duration get() = player?.duration?.takeIf { it > 0 } ?: 0L

    override fun initPlayer(container: ViewGroup) {
        val exo = ExoPlayer.Builder(context).build()
        val texture = TextureView(context)
        container.addView(texture, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        exo.setVideoTextureView(texture)
        exo.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) =
                callback.onPlayStateChanged(exo.playWhenReady, playbackState)

            override fun onIsPlayingChanged(isPlaying: Boolean) = callback.onIsPlayingChanged(isPlaying)

            override fun onIsLoadingChanged(isLoading: Boolean) = callback.onLoadingChanged(isLoading)

            override fun onPlayerError(error: PlaybackException) =
                callback.onPlayFailed(++failures, VideoException(error.message, error))
        })
        player = exo
    }

    override fun playPrepare(url: String) {
        player?.run {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
        }
    }

    override fun playStart() {
        player?.play()
    }

    override fun playPause() {
        player?.pause()
    }

    override fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    override fun onStart() {}

    override fun onResume() {
        if (resumePlaying) playStart()
        // Cleared so that a later resume without a pause does not restart playback.
        resumePlaying = false
    }

    override fun onPause() {
        // Read before pausing, because pausing makes isPlaying false.
        resumePlaying = isPlaying
        playPause()
    }

    override fun onStop() {}
}
