package app.util.upload

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation rounding the corners by radius px: the flags choose whether the top and
 * the bottom corners are rounded; the others stay square.
 */
class RoundedCornersOptionsTransform(private val radius: Int, private val top: Boolean, private val bottom: Boolean) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        roundCorners(pool, toTransform, radius.toFloat(), 0f, top, bottom)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornersOptionsTransform($radius,$top,$bottom)".toByteArray())
    }

    override fun equals(other: Any?) =
        other is RoundedCornersOptionsTransform && other.radius == radius && other.top == top && other.bottom == bottom

    override fun hashCode() = "RoundedCornersOptionsTransform($radius,$top,$bottom)".hashCode()
}

/**
 * Draws source into a bitmap of the same size, clipped to a rectangle inset by margin px whose
 * top and/or bottom corners are rounded by radius px.
 */
internal fun roundCorners(pool: BitmapPool, source: Bitmap, radius: Float, margin: Float, top: Boolean, bottom: Boolean): Bitmap {
    val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    val canvas = Canvas(result)
    val right = source.width - margin
    val bottomEdge = source.height - margin
    canvas.drawRoundRect(RectF(margin, margin, right, bottomEdge), radius, radius, paint)
    if (!top) canvas.drawRect(margin, margin, right, margin + radius, paint)
    if (!bottom) canvas.drawRect(margin, bottomEdge - radius, right, bottomEdge, paint)
    return result
}
