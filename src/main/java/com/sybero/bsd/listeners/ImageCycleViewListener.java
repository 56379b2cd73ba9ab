package com.sybero.bsd.listeners;

import android.view.View;
import android.widget.ImageView;

import com.sybero.bsd.widget.model.BannerEntities;

/**
 * Callbacks of a banner (image cycle) view: loading a picture into a page and a tap on a page.
 */
public interface ImageCycleViewListener {

	/**
	 * Loads the picture at imageURL into imageView.
	 */
	void displayImage(String imageURL, ImageView imageView);

	/**
	 * A tap on the banner entry at position.
	 */
	void onImageClick(BannerEntities info, int postion, View imageView);
}
