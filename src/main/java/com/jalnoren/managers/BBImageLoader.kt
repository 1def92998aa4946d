package com.jalnoren.managers

import android.widget.ImageView
import com.jalnoren.utils.ImageLoader

/**
 * Loads images into views: "file:///android_asset/" paths from the assets, other paths from files;
 * the placeholder stays when the image cannot be read.
 */
object BBImageLoader {
    private const val ASSET_PREFIX = "file:///android_asset/"

    @JvmStatic
    fun loadImage(iv: ImageView, url: String) = loadImage(iv, url, 0)

    @JvmStatic
    fun loadImage(iv: ImageView, url: String, placeholderRes: Int) {
        if (placeholderRes != 0) iv.setImageResource(placeholderRes)
        try {
            iv.setImageBitmap(
                if (url.startsWith(ASSET_PREFIX)) ImageLoader.getBitmapFromAssets(iv.context, url.removePrefix(ASSET_PREFIX))
                else ImageLoader.getBitmapFromPath(url.removePrefix("file://"))
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
