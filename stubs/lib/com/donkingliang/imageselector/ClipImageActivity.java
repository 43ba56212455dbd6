// Stand-in for ImageSelector (com.github.donkingliang:ImageSelector), class
// com.donkingliang.imageselector.ClipImageActivity: picks one image through ImageSelectorActivity,
// clips its centre square, saves it in the picker's cache folder and returns that path under
// ImageSelector.SELECT_RESULT. Needs a manifest entry, as the library's own manifest gives.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.donkingliang.imageselector.entry.RequestConfig;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.donkingliang.imageselector.utils.ImageUtil;

import java.util.ArrayList;

public class ClipImageActivity extends Activity {

    private static final int REQUEST_PICK = 0x11;

    public static void openActivity(Activity activity, int requestCode, RequestConfig config) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(ImageSelector.KEY_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openActivity(Fragment fragment, int requestCode, RequestConfig config) {
        Intent intent = new Intent(fragment.getContext(), ClipImageActivity.class);
        intent.putExtra(ImageSelector.KEY_CONFIG, config);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            RequestConfig config = (RequestConfig) getIntent().getSerializableExtra(ImageSelector.KEY_CONFIG);
            if (config == null) {
                config = new RequestConfig();
            }
            config.isSingle = true;
            config.maxSelectCount = 0;
            ImageSelectorActivity.openActivity(this, REQUEST_PICK, config);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> picked = data == null ? null : data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
        String clipped = null;
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && picked != null && !picked.isEmpty()) {
            clipped = clip(picked.get(0));
        }
        if (clipped != null) {
            ArrayList<String> result = new ArrayList<>();
            result.add(clipped);
            Intent intent = new Intent();
            intent.putStringArrayListExtra(ImageSelector.SELECT_RESULT, result);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The centre square of the image, at most as wide as the screen. */
    private String clip(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= screenWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // No crop frame is shown, so the user cannot move or zoom the image before the square is
        // cut. The library's clip screen allows both before it saves.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        String saved = ImageUtil.saveImage(square, ImageUtil.getImageCacheDir(this),
                "IMG_CLIP_" + System.currentTimeMillis() + ".jpg");
        if (square != bitmap) {
            square.recycle();
        }
        bitmap.recycle();
        return saved;
    }
}
