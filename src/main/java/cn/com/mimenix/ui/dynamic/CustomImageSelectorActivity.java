package cn.com.mimenix.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.donkingliang.imageselector.entry.Image;
import com.donkingliang.imageselector.entry.RequestConfig;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;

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

    /**
     * 视频 (MediaPickPopup) is the one pick that sets free-style crop, which never reaches this screen as a crop
     * (ImageSelector.Builder opens the crop screen for that): it lists the device's videos.
     */
    @Override
    protected Uri mediaUri() {
        return config.isFreeStyleCrop ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : super.mediaUri();
    }

    /**
     * A picked video goes to its preview, whose 下一步 uploads it and opens the publish screen.
     * The picked images go on to the app's preview (crop, confirm): with nine allowed it opens the publish
     * screen, with fewer (more pictures for an open publish screen) it hands the paths back to that screen.
     */
    @Override
    protected void onSelected(ArrayList<String> result) {
        ArrayList<Image> images = new ArrayList<>();
        for (String path : result) {
            File file = new File(path);
            images.add(new Image(path, file.lastModified(), file.getName(), "image/*", Uri.fromFile(file)));
        }
        if (config.isFreeStyleCrop && !result.isEmpty()) {
            startActivity(new Intent(this, VideoPreviewActivity.class).putExtra("PLAY_URL", result.get(0)).putExtra("IS_PREVIEW", false));
        } else if (!images.isEmpty()) {
            CustomPreviewActivity.launch(this, images, new ArrayList<>(images), config.isSingle, config.maxSelectCount, 0);
        }
        finish();
    }
}
