package app.util.upload

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import app.cache.AppCache
import cn.com.mimenix.base.BaseApplication
import java.net.URL

/**
 * Loads the images of an HTML text (Html.fromHtml) as drawables. It blocks while it downloads, so
 * it is called off the main thread; the caller sets the bounds.
 */
object HtmlImageGetter : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable? = loadDrawable(source)

    /** The image at [source] (a full URL or a path under the image prefix), or null when it can't be read. */
    fun loadDrawable(source: String?): Drawable? {
        if (source.isNullOrEmpty()) return null
        return try {
            val bitmap = URL(AppCache.toFullUrl(source)).openStream().use { BitmapFactory.decodeStream(it) } ?: return null
            BitmapDrawable(BaseApplication.instance.resources, bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
