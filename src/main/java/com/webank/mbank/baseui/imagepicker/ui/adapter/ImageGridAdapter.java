/*
 * Backs a thumbnail grid for an ImagePicker, with an optional camera cell at position 0 that
 * shifts every image index by one. getCount, getItemViewType and getImageItem all read
 * imagePicker.isShowCamera() to apply that offset, so the flag must not change without the grid
 * being refreshed. Each image cell reports clicks with the item's index in the list. Its checkbox
 * asks the picker to select or unselect the item, then updates the mask and the selection listener
 * to match. Thumbnails come from the picker's grid loader at a square size computed once in the
 * constructor.
 */
package com.webank.mbank.baseui.imagepicker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.webank.mbank.baseui.imagepicker.ImageLoader;
import com.webank.mbank.baseui.imagepicker.ImagePicker;
import com.webank.mbank.baseui.imagepicker.model.ImageItem;
import com.webank.mbank.baseui.imagepicker.ui.ImageUtils;
import com.webank.mbank.imagepicker.R;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
    private ImagePicker imagePicker;
    private Context context;
    /**
     * Pixel size used for both the cell height and the loader's target width and height, computed
     * once at construction.
     */
    private final int thumbSize;
    private OnImageClickListener imageClickListener;
    private OnSelectionListener selectListener;
    private OnCameraClickListener cameraListener;
    /**
     * The adapter's own list; the constructor and setItems copy entries into it, so later
     * structural changes to a caller's list do not reach the grid until setItems is called.
     */
    private ArrayList<ImageItem> items = new ArrayList<>();

    /**
     * A null or empty list leaves only the camera cell, if it is shown.
     */
    public ImageGridAdapter(Context context, ArrayList<ImageItem> items, ImagePicker imagePicker) {
        this.context = context;
        this.imagePicker = imagePicker;
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        // 20 dp converted to pixels, e.g. 60 px at density 3.0, then truncated to int and passed
        // as the margin for the grid width calculation.
        float MARGIN = 20 *  context.getResources().getDisplayMetrics().density;
        this.thumbSize = ImageUtils.getGridItemWidth(context, (int) MARGIN);
    }

    public void setImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setSelectListener(OnSelectionListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCameraListener(OnCameraClickListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * Turns an adapter position into a list index: with the camera shown, position 0 gives null
     * and position 3 gives items.get(2); without it, positions map directly, and out-of-range
     * positions throw from ArrayList.get.
     */
    public ImageItem getImageItem(int position) {
        if (imagePicker.isShowCamera()) {
            if (position == 0) {
                return null;
            }
            return items.get(position - 1);
        } else {
            return items.get(position);
        }
    }

    /**
     * Unlike the constructor there is no null check here, so a null list throws; the contents are
     * replaced and the grid is told to redraw.
     */
    public void setItems(ArrayList<ImageItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell when the camera is shown, e.g. 5 images give a count of 6.
        return imagePicker.isShowCamera() ? items.size() + 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not stay attached to an image when the list
        // changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the camera cell and type 1 an image cell; with getViewTypeCount returning 2
        // the list recycles each kind separately.
        if (imagePicker.isShowCamera() && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0 ) {
            // The camera cell is inflated on every call regardless of convertView, and its tag is
            // cleared.
            convertView = LayoutInflater.from(context).inflate(R.layout.imgpr_item_camera, parent, false);
            // Height matches thumbSize so the camera cell lines up with the image rows.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, thumbSize);
            convertView.setLayoutParams(params);
            convertView.setTag(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cameraListener != null) {
                        cameraListener.onCameraClick();
                    }
                }
            });
        } else {
            final ImageItem item = getImageItem(position);
        ViewHolder holder;
        // A recycled image cell reuses the holder kept in its tag; a new one gets the square
        // height and a fresh holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.imgpr_item_image, parent, false);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, thumbSize);
            convertView.setLayoutParams(params);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are rebound on every bind because the item and position they capture change as
        // cells are recycled.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    // The index passed is into items, not the adapter position, so the camera
                    // offset is removed.
                    imageClickListener.onImageClick(v, items, item, imagePicker.isShowCamera() ? position - 1 : position);
                }
            }
        });
        final ViewHolder holder2 = holder;
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled by the time onClick runs, so isChecked gives
                // the new state.
                if (holder2.check.isChecked()) {
                    if (imagePicker.canAdd()) {
                        holder2.mask.setBackgroundResource(R.drawable.imgpr_image_mask_checked);
                        // The listener hears about the change only when selectImage reports that
                        // the selection changed.
                        if (imagePicker.selectImage(item)) {
                            selectListener.onSelectionChanged(true, item);
                        }
                    } else {
                        //达到数量限制
                        holder2.check.setChecked(false);
                        holder2.mask.setBackgroundResource(R.drawable.imgpr_image_mask);
                        if (selectListener != null) {
                            selectListener.onShowMessage(String.format(context.getString(R.string.imgpr_label_preview_count), "" + imagePicker.getSelectLimit()));
                        }
                    }
                } else {
                    holder2.mask.setBackgroundResource(R.drawable.imgpr_image_mask);
                    // As with selecting, the listener is told only when unselectImage returns
                    // true.
                    if (imagePicker.unselectImage(item)) {
                        selectListener.onSelectionChanged(false, item);
                    }
                }
            }
        });

        // Check state and mask come from the picker rather than from the recycled view, so each
        // bind shows the item's current selection.
        if (imagePicker.isSelected(item)){
            holder.check.setChecked(true);
            holder.mask.setBackgroundResource(R.drawable.imgpr_image_mask_checked);
        } else {
            holder.check.setChecked(false);
            holder.mask.setBackgroundResource(R.drawable.imgpr_image_mask);
        }
        ImageLoader loader = imagePicker.getImageGridLoader();
        // No thumbnail is requested when the picker has no grid loader.
        if (loader != null) {
            loader.load(context, item, holder.image, thumbSize, thumbSize);
        }
        }
        return convertView;
    }

    public interface OnImageClickListener {
        /**
         * Receives the whole item list along with the clicked item and its index in that list.
         */
        void onImageClick(View imageView, ArrayList<ImageItem> data, ImageItem item, int curPosition);
    }

    public interface OnSelectionListener {
        void onSelectionChanged(boolean selected, ImageItem curItem);

        /**
         * Carries text to show the user, such as the selection-limit notice.
         */
        void onShowMessage(String message);
    }

    public interface OnCameraClickListener {
        /**
         * 点击了摄像头
         */
        void onCameraClick();
    }

    /**
     * Caches a cell's child views so findViewById runs once for each inflated cell.
     */
    private class ViewHolder {
        public View rootView;
        public ImageView image;
        public CheckBox check;
        public View mask;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            image = rootView.findViewById(R.id.image);
            check = rootView.findViewById(R.id.check);
            mask = rootView.findViewById(R.id.mask);
        }
    }

}
