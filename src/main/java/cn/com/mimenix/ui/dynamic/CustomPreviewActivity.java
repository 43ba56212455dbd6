/*
 * Shows a full-screen pager of images in which the user toggles which ones are selected, then
 * crops, compresses and hands on the selected files. `launch` passes the two image lists through
 * static fields, and `onCreate` takes them and clears those fields. Page changes and selection
 * taps both go through `updateSelectionUi`, so the select icon and the confirm label always match
 * `selectedImages`. On confirm, `clipImages` rewrites each selected image to a 4:3 portrait crop
 * in place, the files are compressed, and the compressed paths go either to the publish screen or
 * out as an `ImagePathsEvent`.
 */
package cn.com.mimenix.ui.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import cn.com.mimenix.R;

import com.donkingliang.imageselector.view.MyViewPager;
import com.yalantis.ucrop.UCrop;

import androidx.appcompat.app.AppCompatActivity;

import app.comment.list.ImagePagerAdapter;
import app.dialog.LoadingDialog;
import app.event.ImagePathsEvent;
import app.event.SignalEventV;
import app.util.ImageCompressListener;
import app.util.ImageLoaderKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.donkingliang.imageselector.entry.Image;
import com.donkingliang.imageselector.utils.ImageUtil;
import com.donkingliang.imageselector.utils.VersionUtils;

public class CustomPreviewActivity extends AppCompatActivity implements ImagePagerAdapter.ItemClickListener {
    /**
     * These fields hand the lists from `launch` to `onCreate` without putting them in the Intent.
     * `selectedImages` ends up as the very list the caller passed, so toggling here changes the
     * caller's list as well.
     */
    public static ArrayList<Image> pendingItems;
    public static ArrayList<Image> pendingSelected;

    public MyViewPager viewPager;
    public TextView indicator;
    public TextView confirmText;
    public FrameLayout confirmButton;
    public TextView selectText;
    public RelativeLayout topBar;
    public RelativeLayout bottomBar;

    public ArrayList<Image> images;
    public ArrayList<Image> selectedImages;

    public boolean singleSelect;
    public int maxSelectCount;
    public ImagePagerAdapter adapter;
    public boolean barsVisible = true;

    public BitmapDrawable selectedIcon;
    public BitmapDrawable unselectedIcon;
    /**
     * This is a height/width ratio, so the target is portrait. `clipImages` skips an image only
     * when its ratio equals this float exactly; for example, 1200 wide by 1600 high gives the same
     * float and is left as is.
     */
    public float aspectRatio = 4f / 3f;

    /**
     * A value of -1 means no item has been clicked. `onItemClick` sets it, and `onActivityResult`
     * uses it to decide which image a crop result replaces.
     */
    public int cropPosition = -1;
    public boolean isProcessing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_preview);
        if (VersionUtils.isAndroidP()) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        // With the layout-fullscreen flag, content draws under the status bar, which is why
        // `bindViews` pushes the top bar down by the status bar height.
        applySystemUiVisibility(true);
        // The static lists are taken and then nulled, so a later launch starts clean. If either
        // one is absent, for example because the activity started without `launch` having run,
        // there is nothing to show and the activity closes.
        images = pendingItems;
        pendingItems = null;
        selectedImages = pendingSelected;
        pendingSelected = null;
        if (images == null || selectedImages == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        maxSelectCount = intent.getIntExtra("max_select_count", 0);
        singleSelect = intent.getBooleanExtra("is_single", false);

        Resources resources = getResources();
        Bitmap selectIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_image_select);
        selectedIcon = new BitmapDrawable(resources, selectIcon);
        selectedIcon.setBounds(0, 0, selectIcon.getWidth(), selectIcon.getHeight());
        Bitmap unSelect = BitmapFactory.decodeResource(resources, R.drawable.icon_image_un_select);
        unselectedIcon = new BitmapDrawable(resources, unSelect);
        unselectedIcon.setBounds(0, 0, unSelect.getWidth(), unSelect.getHeight());

        setupTranslucentStatusBar();
        bindViews();
        bindListeners();
        setupViewPager();
        // This line and the next assume `images` is not empty, since `get(0)` would throw on an
        // empty list. When the start position is not 0, `setCurrentItem` triggers
        // `onPageSelected`, which replaces this initial text and icon.
        indicator.setText("1/" + images.size());
        updateSelectionUi(images.get(0));
        viewPager.setCurrentItem(intent.getIntExtra("position", 0));
    }

    public final void setupTranslucentStatusBar() {
        if (VersionUtils.isAndroidL()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
    }

    public final void bindViews() {
        this.viewPager = (MyViewPager) this.findViewById(R.id.vp_image);
        this.indicator = (TextView) this.findViewById(R.id.tv_indicator);
        this.confirmText = (TextView) this.findViewById(R.id.tv_confirm);
        this.confirmButton = (FrameLayout) this.findViewById(R.id.btn_confirm);
        this.selectText = (TextView) this.findViewById(R.id.tv_select);
        this.topBar = (RelativeLayout) this.findViewById(R.id.rl_top_bar);
        this.bottomBar = (RelativeLayout) this.findViewById(R.id.rl_bottom_bar);
        // The cast requires the top bar to sit directly in a `ConstraintLayout`. A zero status bar
        // height leaves the bar at the very top.
        ConstraintLayout.LayoutParams topBarParams = (ConstraintLayout.LayoutParams) topBar.getLayoutParams();
        topBarParams.topMargin = getStatusBarHeight((Context) this);
        this.topBar.setLayoutParams(topBarParams);
    }

    public final void bindListeners() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so it stays until compression either reaches its
                // total or reports an error.
                final LoadingDialog loadingDialog = new LoadingDialog(CustomPreviewActivity.this, "请稍候...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                isProcessing = true;
                new SignalEventV().send();
                // `clipImages` returns the same list it receives, after changing the path and URI
                // of every image it cropped, so the paths gathered below point at the cropped
                // files where cropping happened.
                ArrayList<Image> clipImages = clipImages(selectedImages);
                final ArrayList<String> allPaths = new ArrayList<>();
                for (Image clipImage : clipImages) {
                    allPaths.add(clipImage.getPath());
                }
                final ArrayList<String> compressPaths = new ArrayList<>();
                ImageLoaderKt.compressImages(allPaths, CustomPreviewActivity.this, new ImageCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    // Each compressed file is counted, and the next step runs only once the count
                    // equals the number of source paths. The paths forwarded are the compressed
                    // files.
                    @Override
                    public void onSuccess(File file) {
                        compressPaths.add(file.getAbsolutePath());
                        if (compressPaths.size() == allPaths.size()) {
                            loadingDialog.cancel();
                            // A max count of exactly 9 opens the publish screen. Any other value
                            // posts the paths as an event, and in both cases this screen then
                            // closes.
                            if (maxSelectCount == 9) {
                                PublishDynamicActivity.Companion.launch(CustomPreviewActivity.this, compressPaths, true);
                            } else {
                                new ImagePathsEvent(compressPaths).register();
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error only the dialog is dismissed. The count never reaches the
                        // total, so this screen stays open and confirm can be pressed again.
                        loadingDialog.cancel();
                    }
                });
            }
        });
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection();
            }
        });
    }

    /**
     * When the current image is already selected, tapping removes it. In single-select mode,
     * tapping replaces the whole selection with this image. Otherwise the image is added only when
     * there is no limit (0 or below) or the count is under it; with a max of 3 and 3 already
     * chosen, the tap changes nothing but still refreshes the UI.
     */
    public final void toggleSelection() {
        int currentItem = viewPager.getCurrentItem();
        if (images == null || images.size() <= currentItem) {
            return;
        }
        Image imageItem = images.get(currentItem);
        if (selectedImages.contains(imageItem)) {
            selectedImages.remove(imageItem);
        } else if (singleSelect) {
            selectedImages.clear();
            selectedImages.add(imageItem);
        } else if (maxSelectCount <= 0 || selectedImages.size() < maxSelectCount) {
            selectedImages.add(imageItem);
        }
        updateSelectionUi(imageItem);
    }

    public final void setupViewPager() {
        adapter = new ImagePagerAdapter(this, images);
        viewPager.setAdapter(adapter);
        adapter.setClickListener(this);
        // Any item action flips the bars between shown and hidden, using `barsVisible` as the
        // current state.
        adapter.setActionListener(new ImagePagerAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int position, Image item) {
                if (barsVisible) {
                    hideBars();
                } else {
                    showBars();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // `arg0` is zero-based, and because Java adds left to right, `arg0 + 1` is summed
                // as an int before string joining. Page 2 of 5 therefore shows "3/5".
                indicator.setText(arg0 + 1 + "/" + images.size());
                updateSelectionUi(images.get(arg0));
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * The flag and system UI change at once, but the bars start moving only after 100 ms. They
     * animate from wherever `hideBars` left them back to offset 0. The top bar becomes visible
     * again when its animation starts, since `hideBars` set it to GONE.
     */
    public final void showBars() {
        barsVisible = true;
        applySystemUiVisibility(true);
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (topBar != null) {
                    ObjectAnimator topAnim = ObjectAnimator.ofFloat(topBar, "translationY", topBar.getTranslationY(), 0).setDuration(300);
                    topAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (topBar != null) {
                                topBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    topAnim.start();
                    float botMoveY = bottomBar.getTranslationY();
                    ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomBar, "translationY", botMoveY, 0).setDuration(300);
                    bottomAnim.start();
                }
            }
        }, 100);
    }

    /**
     * Over 300 ms the top bar slides up by its own height and the bottom bar slides down by its
     * own. Only after the top animation ends is the top bar set to GONE, and 5 ms later the status
     * bar is hidden too.
     */
    public final void hideBars() {
        barsVisible = false;
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBar.getHeight()
        ).setDuration(300);
        topAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (topBar != null) {
                    topBar.setVisibility(View.GONE);
                    topBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applySystemUiVisibility(false);
                        }
                    }, 5);
                }
            }
        });
        topAnim.start();
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getHeight()
        ).setDuration(300);
        bottomAnim.start();
    }

    /**
     * Passing true keeps content laid out under a visible status bar. Passing false also hides the
     * status bar.
     */
    public final void applySystemUiVisibility(boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (show) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * The result is requested with code 18. The lists travel through the static fields, while the
     * counts and start position go as extras.
     */
    public static void launch(Activity activity, ArrayList<Image> images, ArrayList<Image> selectedImages, boolean singleSelect,
                              int maxSelectCount, int position) {
        pendingItems = images;
        pendingSelected = selectedImages;
        Intent intent = new Intent(activity, CustomPreviewActivity.class);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("is_single", singleSelect);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 18);
    }

    public final void updateSelectionUi(Image imageItem) {
        // Whether an image counts as selected depends on `contains`, which means on how `Image`
        // defines equality.
        selectText.setCompoundDrawables(selectedImages.contains(imageItem) ? selectedIcon : unselectedIcon, null, null, null);
        updateConfirmButton(selectedImages.size());
    }

    /**
     * With no selection the button is disabled. Otherwise the label shows the count, plus the
     * limit when one is set; 2 of a max of 9 reads as send(2/9), and with no limit it reads as
     * send(2). Single-select mode shows no count at all.
     */
    public final void updateConfirmButton(int count) {
        if (count == 0) {
            confirmButton.setEnabled(false);
            confirmText.setText(R.string.selector_send);
        } else {
            confirmButton.setEnabled(true);
            if (singleSelect) {
                confirmText.setText(R.string.selector_send);
            } else {
                if (maxSelectCount > 0) {
                    confirmText.setText(getString(R.string.selector_send) + "(" + count + "/" + maxSelectCount + ")");
                } else {
                    confirmText.setText(getString(R.string.selector_send) + "(" + count + ")");
                }
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // This looks up the framework's `status_bar_height` dimension and returns 0 when it is not
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onItemClick(int position, Image image) {
        cropPosition = position;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Every other value, including the
     * mirrored ones, gives 0, and so does a file that cannot be read.
     */
    public static int readExifRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Each image is decoded at full size, because `inScaled` is false. Images that fail to decode,
     * or that already have the exact ratio, are skipped. The ratio test uses the unrotated size,
     * and the image is rotated by its EXIF angle before cropping. The crop keeps the width and
     * sets the height to width × 4/3. The result is saved in the cache directory as `clip_` plus
     * the current time plus the original extension, and it replaces the image's path and URI.
     */
    public final ArrayList<Image> clipImages(ArrayList<Image> images) {
        for (Image image : images) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;//设为false,防止产生缩放
            Bitmap bitmap = BitmapFactory.decodeFile(image.getPath(),
                    options);
            if (bitmap == null) {
                continue;
            }
            float ratio = bitmap.getHeight() * 1.0F / bitmap.getWidth()
                    * 1.0F;
            //只处理不对的图片
            if (ratio == aspectRatio) {
                continue;
            }
            bitmap = rotateBitmap(readExifRotation(image.getPath()), bitmap);
            bitmap = cropCenter(bitmap, bitmap.getWidth(),
                    bitmap.getWidth() * aspectRatio);
            if (bitmap != null) {
                String saveDir = ImageUtil.getImageCacheDir(this);
                String oldPath = image.getPath();
                // The source path must contain a dot, because a path without one makes `substring`
                // throw.
                String suf = oldPath.substring(oldPath.lastIndexOf("."),
                        oldPath.length());
                String tempName = "clip_" + System.currentTimeMillis() + suf;
                String finalPath = ImageUtil.saveImage(bitmap, saveDir, tempName);
                Log.i("Log","clipPath======"+finalPath);
                bitmap.recycle();
                image.setUri(Uri.fromFile(new File(finalPath)));
                image.setPath(finalPath);
            }
        }
        return images;
    }

    /**
     * Scales the bitmap by `zoomValue` and keeps a centered region. When the bitmap is relatively
     * narrower than the target, the width is fitted and the top and bottom are trimmed. Otherwise
     * the height is fitted and the sides are trimmed. The method returns null when the margins use
     * up the whole image, and returns the input unchanged if `createBitmap` throws.
     */
    public static Bitmap cropCenter(Bitmap resource, float dstWidth, float dstHeight) {
        float width = resource.getWidth();
        float height = resource.getHeight();
        float resultWidth = dstWidth;
        float resultHeight = dstHeight;
        Matrix m = new Matrix();
        float curRatio = width / height;
        float dstRatio = dstWidth / dstHeight;
        float zoomValue;
        float margin = 0;
        float topMargin = 0;
        if (curRatio <= dstRatio) {
            // `clipImages` always passes the bitmap's own width as `dstWidth`, so here the zoom is
            // 1. A 3000×5000 image with a target of 3000×4000 gets `topMargin` = (5000−4000)/2 =
            // 500 and keeps rows 500 to 4500.
            zoomValue = dstWidth / width;
            topMargin = (height * zoomValue - dstHeight) / 2 / zoomValue;
        } else {
            // For 4000 wide by 3000 high with a target of 4000×5333.3, zoom = 5333.3/3000 ≈ 1.778.
            // That gives margin = (7111.1−4000)/2/1.778 = 875 and a source width of 4000/1.778 =
            // 2250, so the 2250×3000 center, scaled up, becomes about 4000×5333.
            zoomValue = dstHeight / height;
            margin = (width * zoomValue - dstWidth) / 2 / zoomValue;
            resultWidth = dstWidth / zoomValue;
            resultHeight = height;
        }
        m.postScale(zoomValue, zoomValue);
        try {
            if (width - margin <= 0 || height - topMargin <= 0
                    || resource == null) {
                return null;
            }
            return Bitmap.createBitmap(resource, (int) Math.abs(margin),
                    (int) Math.abs(topMargin), (int) resultWidth,
                    (int) resultHeight, m, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resource;
    }

    /**
     * If rotating runs out of memory, the input bitmap is returned as is. The input is recycled
     * only when a separate rotated bitmap was made; for 0 degrees, `createBitmap` may hand back
     * the same object, and that object must then stay alive.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap b) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            result = null;
        }
        if (result == null) {
            result = b;
        }
        if (b != result) {
            b.recycle();
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop result replaces the path and URI of the image at `cropPosition`. The
        // pager is then refreshed and returns to that page. If no item was clicked, the result is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            if (cropPosition != -1) {
                Image image = images.get(cropPosition);
                image.setUri(resultUri);
                image.setPath(resultUri.getPath());
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(cropPosition);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        }
    }
}
