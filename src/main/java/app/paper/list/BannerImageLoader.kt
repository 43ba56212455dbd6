package app.paper.list

import android.content.Context
import android.widget.ImageView
import cn.com.mimenix.R
import cn.com.mimenix.util.getDimenPx
import cn.com.mimenix.util.loadImage
import app.util.ImageLoader

class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        // The 8-unit corner radius goes through getDimenPx before loading. One placeholder serves
        // both loading and error.
        val borderRadius = 8.getDimenPx()
        imageView?.loadImage(path, errorHolder = R.drawable.ic_placeholder_banner, placeholder = R.drawable.ic_placeholder_banner, radius = borderRadius)

    }
}
