/*
 * Shows each banner image through loadImage, using one placeholder drawable both while loading and
 * on error, with corners rounded by getDimenPx(8).
 */
package app.paper.list

import android.content.Context
import android.widget.ImageView
import cn.com.mimenix.R
import app.util.getDimenPx
import app.util.loadImage
import com.youth.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        val borderRadius = getDimenPx(8)
        imageView?.loadImage(path, error = R.drawable.ic_placeholder_banner, placeholder = R.drawable.ic_placeholder_banner, roundedRadius = borderRadius)

    }
}
