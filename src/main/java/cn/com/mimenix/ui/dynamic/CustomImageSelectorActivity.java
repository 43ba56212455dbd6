package cn.com.mimenix.ui.dynamic;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.donkingliang.imageselector.entry.RequestConfig;
import com.donkingliang.imageselector.utils.ImageSelector;

/**
 * The app's own picker screen (ImageSelector.Builder with setCustomUi(true)): the library's picker,
 * started under this class.
 */
public class CustomImageSelectorActivity extends ImageSelectorActivity {

    public static void openActivity(Activity activity, int requestCode, RequestConfig config) {
        Intent intent = new Intent(activity, CustomImageSelectorActivity.class);
        intent.putExtra(ImageSelector.KEY_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }
}
