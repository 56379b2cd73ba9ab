/*
 * Pairs an image path with a public, mutable selected flag that starts false.
 */
package com.sybero.bsd.widget.model;

public class ImageItem {
	public String path;
	public boolean selected;

	public ImageItem(String path) {
		this.path = path;
	}
}
