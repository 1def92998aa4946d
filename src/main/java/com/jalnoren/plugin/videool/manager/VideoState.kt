/*
 * Play states carried by VideoOlFullScreenViewModel.playState; only Error holds data, its message.
 */
package com.jalnoren.plugin.videool.manager

sealed class VideoState {
    class Loading : VideoState()
    class Ready : VideoState()
    class Error(val errorMessage: String) : VideoState()
}
