/*
 * The playback error passed to IVideoPlayCallback, with the player's error kept as its cause.
 */
package com.ralbetec.jalnoren.videoplayer.core.exception

class VideoException(message: String?, cause: Throwable? = null) : Exception(message, cause)
