// Stand-in for Banner 1.4.x, class com.youth.banner.Transformer: the page animations offered to
// Banner.setBannerAnimation (only the one the app uses).
package com.youth.banner;

import androidx.viewpager.widget.ViewPager.PageTransformer;

import com.youth.banner.transformer.DefaultTransformer;

public class Transformer {
    public static Class<? extends PageTransformer> Default = DefaultTransformer.class;
}
