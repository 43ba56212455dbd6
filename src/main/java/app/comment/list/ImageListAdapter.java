/*
 * Feeds a RecyclerView grid for an image or video picker, with an optional camera tile at adapter
 * position 0 that moves every item one place down. The view type of a position picks the layout in
 * onCreateViewHolder and the binding in onBindViewHolder. Selection lives in the ordered selected
 * list: toggleSelect, restoreSelected and clearSelection change it, addSelected and removeSelected
 * report each change to SelectChangeListener, and updateSelectState shows each tile's 1-based
 * place in that list. Camera taps and item taps go to PickerActionListener with positions in the
 * items list's own index space.
 */
package app.comment.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mimenix.R;

import app.util.DateUtils;
import app.util.ImageLoaderKt;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.donkingliang.imageselector.entry.Image;

/**
 * 图片选择界面列表适配器
 */

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    /**
     * 第一条为相机入口，此处值为代表相机入口的type
     */
    private static final int ITEM_TYPE_CAMERA = 1;
    /**
     * 图片
     */
    private static final int ITEM_TYPE_IMAGE = 2;

    /**
     * 视频
     */
    private static final int ITEM_TYPE_VIDEO = 3;

    public boolean clickToPreview;//是否点击图片就预览
    /**
     * A value of 0 or below means no limit, both in toggleSelect and in isMaxReached.
     */
    public int maxCount;
    /**
     * When true, at most one image stays selected: picking another first clears the old one.
     */
    public boolean singleSelect;

    /**
     * When true, every non-camera position uses the video layout and binding; image positions are
     * never produced.
     */
    public boolean videoMode;

    public boolean showCamera;//是否显示相机入口

    /**
     * Order matters: a tile's shown number is its index here plus one.
     */
    public ArrayList<Image> selected = new ArrayList<>();
    /**
     * When true, Glide and the selection logic load items by their content Uri; otherwise by their
     * file path.
     */
    public boolean loadOriginal;

    public Context context;

    /**
     * May be null until setData or addItem; getBaseCount then counts zero items.
     */
    public ArrayList<Image> items;
    public LayoutInflater inflater;
    public SelectChangeListener selectListener;
    public PickerActionListener pickerListener;

    public ImageListAdapter(Context context, int maxCount, boolean singleSelect, boolean clickToPreview, boolean videoMode) {
        this.loadOriginal = com.donkingliang.imageselector.utils.VersionUtils.isAndroidQ();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.maxCount = maxCount;
        this.singleSelect = singleSelect;
        this.clickToPreview = clickToPreview;
        this.videoMode = videoMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the camera; e.g. with showCamera and three items, positions 1 to
        // 3 are image or video tiles.
        if (showCamera && position == 0)
            return ITEM_TYPE_CAMERA;
        if (videoMode)
            return ITEM_TYPE_VIDEO;
        return ITEM_TYPE_IMAGE;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the camera tile, e.g. three items with the camera give a count of 4.
        return showCamera ? getBaseCount() + 1 : getBaseCount();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_IMAGE) {
            View view = inflater.inflate(R.layout.item_select_image_custom, parent, false);
            ImageViewHolder holder = new ImageViewHolder(view);
            return holder;
        }

        if (viewType == ITEM_TYPE_VIDEO) {
            View view = inflater.inflate(R.layout.item_select_video_custom, parent, false);
            ImageViewHolder holder = new ImageViewHolder(view);
            return holder;
        }


        // Any other view type, which here is only the camera type, gets the camera layout.
        View view = inflater.inflate(R.layout.item_camera_image_custom, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        try {
            if (getItemViewType(position) == ITEM_TYPE_IMAGE) {
                final Image item = getItem(position);

                // Disk caching is turned off, so each bind loads the image again from its source.
                Glide.with(context).load(loadOriginal ? item.getUri() : item.getPath())
                        .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(holder.image);

                holder.gifIcon.setVisibility(item.isGif() ? View.VISIBLE : View.GONE);

                //设置选中状态
                updateSelectState(holder, item, selected.contains(item));

                //checkbox被点击，选择图片
                holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The select area toggles selection even when clickToPreview is true,
                        // while a tap on the rest of the tile previews.
                        toggleSelect(holder, item);
                    }
                });

                //item被点击，进行预览
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickToPreview) {
                            if (pickerListener != null) {
                                // The position is read at click time, since the bound position can
                                // be stale after inserts; with the camera tile, adapter position 3
                                // becomes item index 2.
                                int p = holder.getAdapterPosition();
                                pickerListener.onItemClick(item, showCamera ? p - 1 : p);
                            }
                        } else {
                            toggleSelect(holder, item);
                        }
                    }
                });
            } else if (getItemViewType(position) == ITEM_TYPE_VIDEO) {
                final Image item = getItem(position);
                // A video's cover image is used when present; otherwise its thumbnail path, or its
                // Uri when loadOriginal is set.
                if (item.getCover() != null) {

                    ImageLoaderKt.loadImage(holder.image, item.getCover(), R.drawable.ic_placeholder_news_small, R.drawable.ic_placeholder_news_small, false, true, 0, false, false, false, false);
                } else {
                    Glide.with(context).load(loadOriginal ? item.getUri() : item.getThumbPath())
                            .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(holder.image);
                }
                // The duration text comes from DateUtils.formatCreateTimeYearMonth applied to the
                // item's duration value.
                holder.duration.setText(DateUtils.INSTANCE.formatCreateTimeYearMonth(item.getDuration()));
                //item被点击，进行预览
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pickerListener != null) {
                            int p = holder.getAdapterPosition();
                            pickerListener.onItemClick(item, showCamera ? p - 1 : p);
                        }
                    }
                });
            } else if (getItemViewType(position) == ITEM_TYPE_CAMERA) {
                //点击拍照
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pickerListener != null) {
                            pickerListener.onCameraClick();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while binding is printed and the holder keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    public int getBaseCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 根据位置获取Item
     */
    public Image getItem(int adapterPosition) {
        // Takes an adapter position, not an item index; with the camera shown it must not be
        // called for position 0, which would ask for index -1.
        if (showCamera)
            return items.get(adapterPosition - 1);
        return items.get(adapterPosition);
    }

    /**
     * 设置数据集
     */
    public void setData(ArrayList<Image> items, boolean showCamera) {
        this.items = items;
        this.showCamera = showCamera;
        notifyDataSetChanged();
    }

    /**
     * 添加一条数据
     */
    public void addItem(Image item, boolean showCamera) {
        // A null or empty list is swapped for a new one, so the list handed to setData earlier is
        // no longer the one held.
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>();
        }
        items.add(item);
        this.showCamera = showCamera;
        // The new item is last, so its adapter position is size with the camera tile and size - 1
        // without; e.g. five items after the add with the camera give 5.
        notifyItemInserted(showCamera ? items.size() : items.size() - 1);
    }

    /**
     * 获取数据集
     */
    public ArrayList<Image> getData() {
        return items;
    }

    /**
     * 获取选中的数据集
     */
    public ArrayList<Image> getSelected() {
        return selected;
    }

    /**
     * 图片选中和未选中的效果设置
     */
    public void updateSelectState(ImageViewHolder holder, Image image, boolean isChecked) {
        if (isChecked) {
            holder.selectIcon.setImageResource(R.drawable.ic_image_selected);
            // Selected tiles get a darker mask (alpha 0.5) than unselected ones (alpha 0.2).
            holder.masking.setAlpha(0.5f);
            // Shows the 1-based order of selection, e.g. the third image picked shows "3".
            holder.selectNum.setText((selected.indexOf(image) + 1) + "");
        } else {
            holder.selectIcon.setImageResource(R.drawable.ic_image_unselect);
            holder.masking.setAlpha(0.2f);
            holder.selectNum.setText("");
        }
    }

    /**
     * 恢复已选图片
     */
    public void restoreSelected(ArrayList<String> paths) {
        // Matches each path against items by getPath; paths with no match are skipped and an item
        // already selected is not added twice.
        if (items == null || paths == null)
            return;
        for (String path : paths) {
            // Checked before each path, so with maxCount 2 and three matching paths the third is
            // not selected.
            if (isMaxReached())
                return;
            for (Image item : items) {
                if (path.equals(item.getPath())) {
                    if (!selected.contains(item))
                        selected.add(item);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 选中或取消选中
     */
    public void toggleSelect(ImageViewHolder holder, Image img) {

        // Removing an item shifts the numbers of the ones picked after it, so the whole list is
        // refreshed; e.g. with A, B, C selected, removing A makes B show 1 and C show 2.
        if (selected.contains(img)) {
            removeSelected(img);
            updateSelectState(holder, img, false);
            notifyDataSetChanged();
        } else {
            // In single mode the old pick is cleared and its tile refreshed before the new one is
            // added, so only one number 1 is ever shown.
            if (singleSelect) {
                //单选时，如果选择其他图片，就取消前面的选择
                clearSelection();
                addSelected(img);
                updateSelectState(holder, img, true);
            } else {
                // A full selection ignores the tap without telling any listener.
                if (maxCount > 0 && selected.size() >= maxCount)
                    return;
                addSelected(img);
                updateSelectState(holder, img, true);
            }
        }
    }

    /**
     * 选中一张图片
     */
    public void addSelected(Image image) {
        selected.add(image);
        if (selectListener != null) {
            selectListener.onSelectChanged(image, true, selected.size());
        }
    }

    /**
     * 取消一个选中
     */
    public void removeSelected(Image image) {
        selected.remove(image);
        if (selectListener != null) {
            selectListener.onSelectChanged(image, false, selected.size());
        }
    }

    /**
     * 清空已选择项
     */
    public void clearSelection() {
        // Acts only when exactly one image is selected; with more it clears nothing, and it never
        // calls selectListener.
        if (items != null && selected.size() == 1) {
            int p = items.indexOf(selected.get(0));
            selected.clear();
            if (p != -1) {
                // Turns the item index into an adapter position by skipping the camera tile.
                if (showCamera)
                    p = p + 1;
                notifyItemChanged(p);
            }
        }
    }

    /**
     * 达到图片最大选择数时，不可点击其他图片
     */
    public boolean isMaxReached() {
        // && binds tighter than ||: true when single mode already has one pick, or when a positive
        // maxCount equals the selected count; e.g. maxCount 3 with three picks gives true, while
        // maxCount 0 never triggers the second part.
        return singleSelect && selected.size() == 1
                || !(maxCount <= 0) && selected.size() == maxCount;
    }

    /**
     * 根据指定位置获取对应的Item
     */
    public Image getItemForPosition(int listPosition) {
        // Returns null for an empty or missing list; otherwise maps the position to an item index,
        // clamping low values to index 0, e.g. position 0 with the camera tile returns the first
        // item.
        if (items == null || items.isEmpty()) return null;
        if (showCamera) {
            listPosition = listPosition > 0 ? listPosition - 1 : 0;
            return items.get(listPosition);
        } else {
            listPosition = listPosition < 0 ? 0 : listPosition;
            return items.get(listPosition);
        }
    }

    /**
     * 设置图片选中监听
     */
    public void setSelectListener(SelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 设置相机入口和图片的点击监听
     */
    public void setPickerListener(PickerActionListener pickerListener) {
        this.pickerListener = pickerListener;
    }


    /**
     * 选择监听接口
     */
    public interface SelectChangeListener {
        /**
         * total is the size of the selected list after the change.
         */
        void onSelectChanged(Image image, boolean isSelected, int total);
    }

    public interface PickerActionListener {
        void onCameraClick();

        /**
         * position is the index in the items list, with the camera tile already taken out.
         */
        void onItemClick(Image image, int position);
    }


    /**
     * One holder type serves all three layouts; views a layout lacks come back null from
     * findViewById, and each binding path only touches the views its type uses.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * 展示图片
         */
        public ImageView image;

        /**
         * 选择区域
         */
        public ConstraintLayout selectLayout;

        /**
         * 选中的图标
         */
        public ImageView selectIcon;

        /**
         * 选中的数量
         */
        public TextView selectNum;

        /**
         * 遮罩
         */
        public ImageView masking;

        /**
         * GIF标识
         */
        public ImageView gifIcon;

        /**
         * 视频时长
         */
        public TextView duration;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            selectLayout = (ConstraintLayout) itemView.findViewById(R.id.layoutSelect);
            selectNum = (TextView) itemView.findViewById(R.id.tvSelectNum);
            masking = (ImageView) itemView.findViewById(R.id.iv_masking);
            gifIcon = (ImageView) itemView.findViewById(R.id.iv_gif);
            ImageView cameraIcon = (ImageView) itemView.findViewById(R.id.iv_camera);
            duration = (TextView) itemView.findViewById(R.id.tvDuration);
        }
    }
}
