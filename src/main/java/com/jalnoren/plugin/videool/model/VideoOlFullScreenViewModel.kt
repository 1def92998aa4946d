package com.jalnoren.plugin.videool.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalnoren.plugin.videool.manager.VideoState
import java.io.Serializable

/**
 * The full-screen video's data, and the URL and play state that drive the screen.
 */
class VideoOlFullScreenViewModel : ViewModel() {
    data class VideoData(
        val videoUrl: String,
        val coverUrl: String? = null,
        val endCoverUrl: String? = null,
        val adDisabled: Boolean = false
    ) : Serializable

    lateinit var videoData: VideoData
        private set
    val playUrl = MutableLiveData<String>()
    val playState = MutableLiveData<VideoState>()

    fun loadVideoData(data: VideoData) {
        videoData = data
        playState.value = VideoState.Loading()
        playUrl.value = data.videoUrl
    }

    /**
     * Plays the video again from the start of loading.
     */
    fun retry() {
        playState.value = VideoState.Loading()
        playUrl.value = videoData.videoUrl
    }
}
