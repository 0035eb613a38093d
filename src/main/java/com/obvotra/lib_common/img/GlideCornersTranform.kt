/*
 * Draws a bitmap with rounded corners for Glide. transform hands the incoming bitmap to
 * cornersCrop. cornersCrop paints it through a clamped BitmapShader onto a new ARGB_8888 bitmap of
 * the same size, clipped to a round rectangle with the given radius, so outWidth and outHeight do
 * not change the result's size.
 */
package com.obvotra.lib_common.img

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class GlideCornersTranform(radius:Float) : BitmapTransformation() {
    /**
     * The default of 10 is always replaced in init by the constructor argument.
     */
    private var radius = 10f

    init {
        this.radius = radius
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        return cornersCrop(pool, toTransform)
    }

    private fun cornersCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (null == source) return null
        var result: Bitmap? = pool[source.width, source.height, Bitmap.Config.ARGB_8888]
        // a pooled bitmap is discarded and a fresh one is drawn into instead
        if (result != null && !result.isRecycled) {
            result.recycle()
            result = null
        }
        if (result == null) {
            result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(result!!)
        val paint = Paint()
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        // The rectangle covers the whole source, so only the corners are cut. With radius 10 on a
        // 100x100 bitmap, each corner loses a 10-pixel arc, and those pixels stay transparent.
        val rectF = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {

    }
}
