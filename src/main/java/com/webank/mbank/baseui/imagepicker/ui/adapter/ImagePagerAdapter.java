/*
 * Supplies one zoomable PhotoView page per image, loaded by the picker's pager loader at the
 * screen's pixel size. instantiateItem builds a page, adds it to the container and returns it as
 * its own key. isViewFromObject matches that key by identity, and destroyItem removes the page.
 * Taps on a photo are passed, with the page's ImageItem, to an optional listener.
 */
package com.webank.mbank.baseui.imagepicker.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.webank.mbank.baseui.imagepicker.ImageLoader;
import com.webank.mbank.baseui.imagepicker.ImagePicker;
import com.webank.mbank.baseui.imagepicker.model.ImageItem;
import com.webank.mbank.baseui.photoview.PhotoView;
import com.webank.mbank.baseui.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private ImagePicker imagePicker;
    private Context context;
    private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    private int screenWidth;
    private int screenHeight;
    private OnPhotoTapListener photoTapListener;

    /**
     * A null context or picker throws IllegalArgumentException; the images are copied before these
     * checks, and the context is checked before its display metrics are read.
     */
    public ImagePagerAdapter(Context context, ArrayList<ImageItem> images, ImagePicker imagePicker) {
        if (images != null && images.size() > 0) {
            this.images.addAll(images);
        }
        this.context = context;
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null.");
        }
        // Screen size is read once and passed to every load as the target width and height.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.imagePicker = imagePicker;
        if (imagePicker == null) {
            throw new IllegalArgumentException("imagePicker cannot be null.");
        }
    }

    public void setPhotoTapListener(OnPhotoTapListener photoTapListener) {
        this.photoTapListener = photoTapListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(context);
        ImageLoader loader = imagePicker.getImagePagerLoader();
        // Each page loads its image only when the pager creates that page.
        loader.load(context, images.get(position), photoView, screenWidth, screenHeight);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onOutsidePhotoTap() {
            }

            @Override
            public void onPhotoTap(View view, float v, float v1) {
                if (photoTapListener != null) {
                    // position is captured per page, so the listener gets the image shown on the
                    // tapped page.
                    photoTapListener.onPhotoTap(images.get(position), view, v, v1);
                }
            }
        });

        container.addView(photoView);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, so comparing by identity is enough.
        return view == object;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(ImageItem image, View view, float v, float v1);
    }
}
