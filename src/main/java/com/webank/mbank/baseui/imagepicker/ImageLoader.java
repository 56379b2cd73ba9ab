/*
 * Contract for drawing an ImageItem into an ImageView, given the target width and height of the
 * view.
 */
package com.webank.mbank.baseui.imagepicker;

import android.content.Context;
import android.widget.ImageView;

import com.webank.mbank.baseui.imagepicker.model.ImageItem;

public interface ImageLoader {
    void load(Context context, ImageItem imageItem, ImageView imageView, int imageViewWidth, int imageViewHeight);
}
