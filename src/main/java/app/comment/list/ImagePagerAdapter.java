/*
 * Supplies ViewPager pages that each show one entry of images, inflated from layout_scale_image
 * and loaded with Glide. Each page has an adjust button that first tells clickListener and then
 * opens UCrop for a 3:4 crop into a new JPEG in the external cache, and a tap on the page itself
 * goes to actionListener. destroyItem removes pages from the container, clearing and pooling them
 * in recycled when they are PhotoView instances.
 */
package app.comment.list;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mimenix.R;
import cn.com.mimenix.ui.dynamic.CustomPreviewActivity;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.viewpager.widget.PagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.donkingliang.imageselector.entry.Image;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 图片预览界面的ViewPager适配器
 */

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Filled with four views by initRecycled. destroyItem adds views of type PhotoView back after
     * clearing them.
     */
    public List<PhotoView> recycled = new ArrayList<>(4);//回收池

    public Context context;

    public List<Image> images;


    public boolean loadOriginal;
    public ItemClickListener clickListener;
    public ItemActionListener actionListener;

    public ImagePagerAdapter(Context context, List<Image> images) {
        this.loadOriginal = com.donkingliang.imageselector.utils.VersionUtils.isAndroidQ();
        this.context = context;
        initRecycled();
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated root view itself, as returned by instantiateItem.
        return view == object;
    }

    /**
     * -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged makes the ViewPager rebuild every
     * page.
     */
    @Override
    public int getItemPosition(Object object) {
        // 始终重新创建页面
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position must be a valid index in images.
        final Image image = images.get(position);
        View inflate = View.inflate(context, R.layout.layout_scale_image, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.ivImage);
        TextView tvAdjust = (TextView) inflate.findViewById(R.id.tvAdjust);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The page is added to the container before the image loads, sized to its content and
        // centered vertically.
        container.addView(inflate, layoutParams);
        // Loads by content Uri when loadOriginal is set, else by file path, with disk caching off.
        Glide.with(context).load(loadOriginal ? image.getUri() : image.getPath())
                .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);

        tvAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is called without a null check, so it must be set before any
                // adjust button can be tapped.
                clickListener.onItemClick(position, image);

                // Options and the crop request are built on each tap; the output file name uses
                // the current time so each crop gets its own file, and the final start call casts
                // context to CustomPreviewActivity, so the adapter must be created with that
                // activity, which gets the crop result.
                UCrop.Options options = new UCrop.Options();
                //设置目标文件地址
                Uri destinationUri = Uri.fromFile(new File(context.getExternalCacheDir(), System.currentTimeMillis() + "_uCrop.jpg"));
                // 设置源文件地址
                UCrop uCrop = UCrop.of(loadOriginal ? image.getUri() : Uri.fromFile(new File(image.getPath())), destinationUri);
                // Locks the crop box to a 3:4 width-to-height ratio.
                uCrop.withAspectRatio(3, 4);
                options.setToolbarTitle("双指缩放");
                options.setAllowedGestures(1, 2, 3); //设置允许的裁剪手势
                options.setShowCropGrid(true);//是否显示裁剪的时候的网格
                options.setShowCropFrame(true);//是否显示裁剪的时候的边框
                options.setToolbarWidgetColor(context.getResources().getColor(R.color.white));
                options.setDimmedLayerColor(context.getResources().getColor(R.color.colorBlack));
                options.setToolbarColor(context.getResources().getColor(R.color.colorBlack));
                options.setStatusBarColor(context.getResources().getColor(R.color.colorBlack));
                options.setCropGridColor(context.getResources().getColor(R.color.white));
                options.setCropFrameColor(context.getResources().getColor(R.color.white));
                options.setHideBottomControls(true);//隐藏底部控制栏

                //让设置好的options设置到你的UCrop
                uCrop.withOptions(options);

                //开始裁剪
                uCrop.start((CustomPreviewActivity) context);
            }
        });
        // Taps on the adjust button go to its own listener; this one handles taps on the rest of
        // the page.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onItemAction(position, image);
                }
            }
        });
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages that are PhotoView instances go back to the pool; any other view is only removed.
        if (object instanceof PhotoView) {
            //回收列表视图
            PhotoView view = (PhotoView) object;
            // Dropping the drawable lets the loaded bitmap go before the view is pooled.
            view.setImageDrawable(null);
            recycled.add(view);
            container.removeView(view);
        } else {
            container.removeView((View) object);
        }
    }

    /**
     * 预先创建可复用的图片视图
     */
    public void initRecycled() {
        // Fills the pool with four PhotoViews that size themselves to their image's aspect ratio.
        for (int i = 0; i < 4; i++) {
            PhotoView photoView = new PhotoView(context);
            photoView.setAdjustViewBounds(true);
            recycled.add(photoView);
        }
    }


    /**
     * 设置Item点击事件（行为），操作非图片区域
     */
    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Item点击接口
     */
    public interface ItemClickListener {
        /**
         * position is the page index, equal to the index in images.
         */
        void onItemClick(int position, Image item);
    }

    /**
     * Item行为接口
     */
    public interface ItemActionListener {
        /**
         * position is the page index, equal to the index in images.
         */
        void onItemAction(int position, Image item);
    }
}
