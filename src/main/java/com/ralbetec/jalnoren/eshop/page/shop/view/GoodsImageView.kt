/*
 * Shows a goods image and keeps decoded bitmaps in one LruCache keyed by URL, loading misses
 * through ImageLoadManager. The callback gets onRequest before any uncached load, then onError or
 * onSuccess, with isCache telling whether the bitmap came from memory.
 */
package com.ralbetec.jalnoren.eshop.page.shop.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.LruCache
import android.widget.ImageView
import com.ralbetec.jalnoren.eshop.manager.ImageLoadManager

/**
 * The goods image: loaded once per URL, then served from memory.
 */
class GoodsImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    interface LoadCallback {
        fun onSuccess(bitmap: Bitmap?, isCache: Boolean)
        fun onError(error: String, isCache: Boolean)

        /**
         * The size the image takes at the view's width; true when the callee applies it.
         */
        fun onSizeMeasured(width: Int, height: Int): Boolean
        fun onRequest()
    }

    companion object {
        /**
         * One cache serves all instances, and it counts entries rather than bytes, so it holds at
         * most 32 bitmaps.
         */
        private val cache = LruCache<String, Bitmap>(32)
    }

    fun loadImage(context: Context, url: String, autoScaleHeight: Boolean, callback: LoadCallback) {
        cache.get(url)?.let {
            show(it, autoScaleHeight, callback, true)
            return
        }
        callback.onRequest()
        ImageLoadManager.load(url) { bitmap ->
            if (bitmap == null) {
                // Failures are not cached, so a later call tries the URL again.
                callback.onError("load failed", false)
            } else {
                cache.put(url, bitmap)
                show(bitmap, autoScaleHeight, callback, false)
            }
        }
    }

    private fun show(bitmap: Bitmap, autoScaleHeight: Boolean, callback: LoadCallback, isCache: Boolean) {
        setImageBitmap(bitmap)
        // A MATCH_PARENT or WRAP_CONTENT width is negative, so the measured width is used instead;
        // before layout that width is 0 and no scaling happens.
        val width = layoutParams?.width?.takeIf { it > 0 } ?: width
        if (autoScaleHeight && width > 0) {
            // Keeps the aspect ratio: a width of 300 on a 600x400 bitmap gives 300*400/600 = 200.
            val height = width * bitmap.height / bitmap.width
            if (!callback.onSizeMeasured(width, height)) layoutParams = layoutParams.also { it.height = height }
        }
        callback.onSuccess(bitmap, isCache)
    }
}
