// Stand-in for ImageSelector (com.github.donkingliang:ImageSelector), class
// com.donkingliang.imageselector.utils.ImageSelector: the builder that opens the picker (or the
// clipper when cropping); the picked paths come back under SELECT_RESULT.
package com.donkingliang.imageselector.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.donkingliang.imageselector.ClipImageActivity;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.donkingliang.imageselector.entry.RequestConfig;

import java.util.ArrayList;

public class ImageSelector {

    /** Result extra: ArrayList&lt;String&gt; of the picked (or clipped) image paths. */
    public static final String SELECT_RESULT = "select_result";
    /** Intent extra holding the RequestConfig. */
    public static final String KEY_CONFIG = "key_config";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {

        private final RequestConfig config = new RequestConfig();

        public ImageSelectorBuilder setCrop(boolean isCrop) {
            config.isCrop = isCrop;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean isSingle) {
            config.isSingle = isSingle;
            return this;
        }

        public ImageSelectorBuilder canPreview(boolean canPreview) {
            config.canPreview = canPreview;
            return this;
        }

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            config.useCamera = useCamera;
            return this;
        }

        /** 0 or less: no limit. */
        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            config.maxSelectCount = maxSelectCount;
            return this;
        }

        public ImageSelectorBuilder setSelected(ArrayList<String> selected) {
            config.selected = selected;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            config.requestCode = requestCode;
            if (config.isCrop) {
                ClipImageActivity.openActivity(activity, requestCode, config);
            } else {
                ImageSelectorActivity.openActivity(activity, requestCode, config);
            }
        }

        public void start(Fragment fragment, int requestCode) {
            config.requestCode = requestCode;
            if (config.isCrop) {
                ClipImageActivity.openActivity(fragment, requestCode, config);
            } else {
                ImageSelectorActivity.openActivity(fragment, requestCode, config);
            }
        }
    }
}
