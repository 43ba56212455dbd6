// Stand-in for Banner 1.4.x (com.youth.banner:banner), class com.youth.banner.view.BannerViewPager:
// the banner's ViewPager, also used on its own in the app's layouts.
package com.youth.banner.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
