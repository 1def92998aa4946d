package com.ralbetec.jalnoren.eshop.manager

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.jalnoren.app.App
import com.ralbetec.jalnoren.base.proxy.ThreadManager
import com.ralbetec.jalnoren.utils.HandlerUtil
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads the shop's images: "file:///android_asset/" from the assets, http(s) from the server,
 * others from files; reading happens off the main thread.
 */
object ImageLoadManager {
    private const val ASSET_PREFIX = "file:///android_asset/"
    private val http by lazy { OkHttpClient() }

    /**
     * The image at the url, or null when it cannot be read.
     */
    fun decode(url: String): Bitmap? = try {
        when {
            url.startsWith(ASSET_PREFIX) -> App.get().assets.open(url.removePrefix(ASSET_PREFIX)).use { BitmapFactory.decodeStream(it) }
            url.startsWith("http") -> http.newCall(Request.Builder().url(url).build()).execute()
                .use { response -> response.body()?.takeIf { response.isSuccessful }?.byteStream()?.let { BitmapFactory.decodeStream(it) } }
            else -> BitmapFactory.decodeFile(url.removePrefix("file://"))
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Reads the image off the main thread and hands it, or null, to the main thread.
     */
    fun load(url: String, result: (Bitmap?) -> Unit) = ThreadManager.run { decode(url).let { HandlerUtil.runOnUiThread { result(it) } } }

    fun loadImage(iv: ImageView, url: String, placeholder: Int, error: Int) {
        iv.setImageResource(placeholder)
        load(url) { bitmap -> if (bitmap != null) iv.setImageBitmap(bitmap) else iv.setImageResource(error) }
    }
}
