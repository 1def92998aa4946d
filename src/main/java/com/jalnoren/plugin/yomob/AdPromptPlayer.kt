/*
 * Shows short toasts and plays raw audio prompts when an ad cannot be shown or gives no reward.
 * The two sound methods pick a resource using the IS_LY boolean in the app metadata, then pass it
 * to playRawSound. playRawSound uses one shared MediaPlayer, which it creates on first use and
 * reuses afterwards. stopSound pauses that same player.
 */
package com.jalnoren.plugin.yomob

import android.media.AudioManager
import android.media.MediaPlayer
import com.jalnoren.app.App
import com.ralbetec.jalnoren.utils.NetUtil
import com.ralbetec.jalnoren.utils.ToastUtil

object AdPromptPlayer {

    /**
     * Shared by every sound call, and null until the first playRawSound creates it.
     */
    private var mediaPlayer: MediaPlayer? = null


    fun showNoNetworkOrWifiToast() {
        // If some network is up, the message says Wi-Fi is missing. If none is up, it says there
        // is no network at all.
        if (NetUtil.isNetActive()) {
            ToastUtil.showToastShort(App.get().getString(R.string.no_wifi))
        } else {
            ToastUtil.showToastShort(App.get().getString(R.string.no_network))
        }
    }


    fun playNotWifiSound() {
        val metaData = App.getMetaData()
        // A missing key reads as false, so the default sounds play.
        val isLyChannel = metaData.getBoolean("IS_LY", false)
        val soundResId = if (isLyChannel) R.raw.ly_not_wifi else R.raw.not_wifi
        playRawSound(soundResId)
    }


    fun showRewardFailureToast() {
        ToastUtil.showToastShort(App.get().getString(R.string.reward_failure))
    }


    fun playAdAwardFailedSound() {
        val metaData = App.getMetaData()
        val isLyChannel = metaData.getBoolean("IS_LY", false)
        val soundResId = if (isLyChannel) R.raw.ly_ad_award_failed else R.raw.ad_award_failed
        playRawSound(soundResId)
    }

    private fun playRawSound(soundResId: Int) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                // The sound starts only when the asynchronous prepare finishes, so it may begin
                // after playRawSound has returned.
                mediaPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp -> mp.start() })
            }

            // A prompt that is already playing wins, and the new request is dropped rather than
            // cutting it off.
            if (mediaPlayer?.isPlaying == true) {
                return
            }

            // reset puts the player back to idle, so setDataSource can be called again after an
            // earlier sound.
            mediaPlayer?.reset()

            val afd = App.get().resources.openRawResourceFd(soundResId)
            if (afd != null) {
                mediaPlayer?.setDataSource(
                    afd.fileDescriptor,
                    afd.startOffset,
                    afd.length
                )
                // The player holds its own copy of the descriptor, so this one is closed here.
                afd.close()
                mediaPlayer?.prepareAsync()
            }
        } catch (e: Exception) {
            // Any failure, such as a resource that cannot be opened, is only printed, and no sound
            // plays.
            e.printStackTrace()
        }
    }


    fun stopSound() {
        mediaPlayer?.let { player ->
            if (player.isPlaying) {
                // A paused player reports isPlaying false, so the next playRawSound resets it and
                // plays the new sound.
                player.pause()
            }
        }
    }
}
