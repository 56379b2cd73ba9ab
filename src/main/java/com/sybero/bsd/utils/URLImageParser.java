/*
 * Supplies the pictures for Html's <img> tags without blocking: getDrawable hands back an empty
 * URLDrawable at once and asks ImageLoader for the bitmap, and the listener later puts the picture
 * and its size into that same placeholder. The TextView and Context given to the constructor are
 * used inside that later callback, so they must still be usable when loading completes. Re-setting
 * the text afterwards is what makes the spans pick up the new bounds.
 */
package com.sybero.bsd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads the <img> pictures of an Html text with ImageLoader. Each image starts empty and is
 * filled in when it arrives, scaled down to the TextView's width, and the text is laid out again.
 */
public class URLImageParser implements Html.ImageGetter {

    private final TextView mTextView;
    private final Context mContext;

    public URLImageParser(TextView textView, Context context) {
        this.mTextView = textView;
        this.mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Starts with zero bounds, so the text is first laid out with no room for the picture.
        final URLDrawable urlDrawable = new URLDrawable();
        ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A failed load leaves the placeholder empty and zero-sized for good.
                if (loadedImage == null) {
                    return;
                }
                Drawable drawable = new BitmapDrawable(mContext.getResources(), loadedImage);
                int width = loadedImage.getWidth();
                int height = loadedImage.getHeight();
                // The room inside the padding; this is 0 before the TextView has been laid out,
                // and then the picture keeps its own size.
                int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // Multiplying before dividing keeps the ratio exact in ints, e.g. 1200x800
                    // into 600: height 800*600/1200 = 400, width 600.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                // The outer bounds give the space the text reserves, and the inner ones the area
                // the picture is drawn into, so both are set to the same size.
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                // Setting the same text again makes the TextView measure the new image size.
                mTextView.setText(mTextView.getText());
            }
        });
        return urlDrawable;
    }

    /**
     * Placeholder handed to Html at once; draws the picture once it has been loaded.
     */
    private static class URLDrawable extends BitmapDrawable {

        /**
         * Null until the bitmap arrives; until then draw paints nothing.
         */
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
