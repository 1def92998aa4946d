/*
 * Decodes bitmaps either from assets, closing the stream afterwards, or from a file path, where a
 * null decode becomes an IllegalArgumentException.
 */
package com.jalnoren.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object ImageLoader {
    fun getBitmapFromAssets(context: Context, path: String): Bitmap =
        context.assets.open(path).use { BitmapFactory.decodeStream(it) }

    fun getBitmapFromPath(path: String): Bitmap =
        BitmapFactory.decodeFile(path) ?: throw IllegalArgumentException("no image at $path")
}
