package com.sybero.bsd.widget.newgallery;

import android.view.View;

/**
 * Supplies the pages of the gallery: how many there are and the view of each one.
 */
public abstract class GallerAdapter {

    /**
     * 图片数量
     */
    public abstract int getGallerSize();

    /**
     * 第position张图片的视图
     */
    public abstract View getItemView(int position);
}
