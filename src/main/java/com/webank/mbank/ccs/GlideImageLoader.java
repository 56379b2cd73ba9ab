/*
 * Adapts Glide to the image picker's ImageLoader interface, loading each item from its local file
 * path into the target view with a crop mode fixed when the loader is created.
 */
package com.webank.mbank.ccs;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.webank.mbank.baseui.imagepicker.ImageLoader;
import com.webank.mbank.baseui.imagepicker.model.ImageItem;

import java.io.File;

public class GlideImageLoader implements ImageLoader {
    /**
     * A value of 1 selects fitCenter; every other value, including 0, falls through to centerCrop.
     */
    private int scaleType;

    public GlideImageLoader(int scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public void load(Context context, ImageItem imageItem, ImageView imageView, int width, int height) {
        if (scaleType == 1) {
            Glide.with(context).load(new File(imageItem.getPath())).fitCenter().into(imageView);
        } else {
            Glide.with(context).load(new File(imageItem.getPath())).centerCrop().into(imageView);
        }
    }
}
