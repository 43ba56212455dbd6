// Stand-in for Banner 1.4.x, class com.youth.banner.loader.ImageLoader: the base of the app's
// banner image loader; pages are plain ImageViews.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
