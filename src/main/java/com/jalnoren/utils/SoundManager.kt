package com.jalnoren.utils

import android.media.AudioAttributes
import android.media.SoundPool
import com.jalnoren.app.App

/**
 * Short sounds from the assets over a SoundPool. A sound plays as soon as it has loaded; each
 * playSound gives a handle that stopSound takes, before or after the sound started.
 */
class SoundManager private constructor() {
    companion object {
        private val instance = SoundManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private class Play(val soundId: Int, val loop: Boolean) {
        var streamId = 0
    }

    private var pool: SoundPool? = null
    private val sounds = mutableMapOf<String, Int>()
    private val loaded = mutableSetOf<Int>()
    private val plays = mutableMapOf<Int, Play>()
    private var nextHandle = 1

    /**
     * Handles of the sounds playing or waiting to play.
     */
    val playing: Set<Int> get() = plays.keys

    fun prepare() {
        if (pool != null) return
        pool = SoundPool.Builder().setMaxStreams(4)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build()
            .apply {
                setOnLoadCompleteListener { _, soundId, status ->
                    if (status == 0) loaded.add(soundId)
                    plays.values.filter { it.soundId == soundId && it.streamId == 0 }.forEach { start(it) }
                }
            }
    }

    private fun start(play: Play) {
        play.streamId = pool?.play(play.soundId, 1f, 1f, 1, if (play.loop) -1 else 0, 1f) ?: 0
    }

    fun playSound(assetPath: String, loop: Boolean): Int {
        prepare()
        val soundId = sounds.getOrPut(assetPath) { App.get().assets.openFd(assetPath).use { pool!!.load(it, 1) } }
        val play = Play(soundId, loop)
        if (soundId in loaded) start(play)
        val handle = nextHandle++
        plays[handle] = play
        return handle
    }

    fun stopSound(handle: Int) {
        plays.remove(handle)?.let { if (it.streamId != 0) pool?.stop(it.streamId) }
    }
}
