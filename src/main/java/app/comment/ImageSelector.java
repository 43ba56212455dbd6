/*
 * Collects picker settings in a RequestConfig through chained setters and opens a picker screen
 * with them. Each setter writes one config field and returns the same builder. start stores the
 * request code, lets multi-select override single-select, and chooses one of three activities: the
 * crop screen when isCrop is set, otherwise the custom UI when isCustomUi is set, otherwise the
 * library's default selector.
 */
package app.comment;

import android.app.Activity;

import cn.com.mimenix.ui.dynamic.CustomImageSelectorActivity;

import com.donkingliang.imageselector.ClipImageActivity;
import com.donkingliang.imageselector.ImageSelectorActivity;

import com.donkingliang.imageselector.entry.RequestConfig;

public class ImageSelector {

    /**
     * 创建Builder
     */
    public static Builder newBuilder() {
        // Each call gives a builder with its own new RequestConfig, so settings from one request
        // do not carry into the next.
        return new Builder();
    }

    /**
     * Defaults are whatever RequestConfig sets in its constructor; only the fields set through
     * these methods are changed.
     */
    public static class Builder {
        /**
         * 配置类
         */
        public RequestConfig config;

        public Builder() {
            config = new RequestConfig();
        }

        /**
         * 设置是否选择图片后是否进行裁剪
         *
         * @param isCrop 是否需要裁剪，true:裁剪，false:不裁剪
         */
        public Builder setCrop(boolean isCrop) {
            config.isCrop = isCrop;
            return this;
        }

        /**
         * 设置图片选择多选还是单选
         *
         * @param singleSelect true=单选,false=多选
         */
        public Builder setSingleSelect(boolean singleSelect) {
            config.isSingle = singleSelect;
            return this;
        }

        /**
         * 设置多选模式
         *
         * @param showMulit 是否是多选，true:多选，false:单选
         */
        public Builder setMultiSelect(boolean showMulit) {
            config.isMultiSelect = showMulit;
            return this;
        }

        /**
         * 设置是否显示选择相机按钮
         *
         * @param showCamera 是否显示相机，true:显示，false:不显示
         */
        public Builder setShowCamera(boolean showCamera) {
            config.useCamera = showCamera;
            return this;
        }

        /**
         * 设置是否显示GIF图片
         *
         * @param showGif 是否显示GIF图片，true:显示gif,false:不显示
         */
        public Builder setShowGif(boolean showGif) {
            config.showGif = showGif;
            return this;
        }

        /**
         * 最大的选择图片数量,0为不限制
         *
         * @param maxSelectCount 最大的选择数量
         */
        public Builder setMaxCount(int maxSelectCount) {
            config.maxSelectCount = maxSelectCount;
            return this;
        }


        /**
         * 是否使用自定义ui
         *
         * @param isCustomUi 是否使用自定义ui，true:使用，false:不使用
         */
        public Builder setCustomUi(boolean isCustomUi) {
            config.isCustomUi = isCustomUi;
            return this;
        }

        /**
         * 设置裁剪是否允许自由缩放
         *
         * @param isFreeStyleCrop 是否允许自由缩放
         */
        public Builder setFreeStyleCrop(boolean isFreeStyleCrop) {
            config.isFreeStyleCrop = isFreeStyleCrop;
            return this;
        }


        /**
         * 启动图片选择器
         */
        public void start(Activity activity, int requestCode) {
            // The request code is saved in the config as well as passed to openActivity, so the
            // opened screen can read it from the config.
            config.requestCode = requestCode;
            // After setMultiSelect(true), the value from setSingleSelect is overwritten with false,
            // whatever order the setters were called in.
            if (config.isMultiSelect) config.isSingle = false;
            // Crop wins over custom UI: with setCrop(true) and setCustomUi(true) both set,
            // ClipImageActivity is opened with the config.
            if (config.isCrop) {
                ClipImageActivity.openActivity(activity, requestCode, config);
            } else if (config.isCustomUi) {
                CustomImageSelectorActivity.openActivity(activity, requestCode, config);
            } else {
                ImageSelectorActivity.openActivity(activity, requestCode, config);
            }

        }

    }
}
