/*
 * Radius and margin are turned from dp into px with the screen density read at construction, then
 * passed to roundCorners with both corner flags true. For example, radius 8 at density 2.0 becomes
 * 16 px. The output keeps the source's size, whatever outWidth and outHeight ask.
 */
package app.util.upload

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation rounding all four corners by radius dp, the picture inset by margin dp.
 */
class RoundedCornersTransform(context: Context, private val radius: Int, private val margin: Int) : BitmapTransformation() {
    private val density = context.resources.displayMetrics.density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        roundCorners(pool, toTransform, radius * density, margin * density, true, true)

    /**
     * Density is part of the key, equals and hashCode, so equal dp values at different densities
     * are kept apart in Glide's cache.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornersTransform($radius,$margin,$density)".toByteArray())
    }

    override fun equals(other: Any?) =
        other is RoundedCornersTransform && other.radius == radius && other.margin == margin && other.density == density

    override fun hashCode() = "RoundedCornersTransform($radius,$margin,$density)".hashCode()
}
