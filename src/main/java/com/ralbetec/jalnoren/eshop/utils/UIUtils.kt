/*
 * Small view helpers for the shop: the text width at a given size, setting a view's width, a
 * shrink-on-press effect and its removal, and a shadow image drawn from a bitmap's alpha.
 */
package com.ralbetec.jalnoren.eshop.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

object UIUtils {
    /**
     * Uses a new Paint with the default typeface, so the result can differ from a TextView that
     * uses another font.
     */
    fun calculateTextWidth(text: String, textSize: Float): Float = Paint().also { it.textSize = textSize }.measureText(text)

    fun setViewWidth(view: View, width: Int) {
        view.layoutParams = view.layoutParams.also { it.width = width }
    }

    /**
     * Shrinks the view a little while it is pressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setButtonAni(view: View) = view.setOnTouchListener { v, event ->
        val scale = if (event.action == MotionEvent.ACTION_DOWN) 0.95f else 1f
        v.scaleX = scale
        v.scaleY = scale
        // Returns false so the view's own click handling still receives the event.
        false
    }

    fun setButtonAniClear(view: View) {
        view.setOnTouchListener(null)
        // The scale is also reset here, in case the view was released mid-press.
        view.scaleX = 1f
        view.scaleY = 1f
    }

    /**
     * A translucent dark copy of the image's shape, for the view under it.
     */
    fun setImageShadow(bitmap: Bitmap, imageView: ImageView) {
        val shadow = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(shadow).drawBitmap(bitmap.extractAlpha(), 0f, 0f, Paint().also { it.color = 0x4D000000 })
        imageView.setImageBitmap(shadow)
    }
}
