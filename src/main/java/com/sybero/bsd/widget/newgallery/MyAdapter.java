/*
 * Supplies gallery item views from a list of image sources. Each item inflates a rounded image,
 * filled either from a drawable resource or by loading a URL through ImageLoader.
 */
package com.sybero.bsd.widget.newgallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;

import java.util.ArrayList;

public class MyAdapter extends GallerAdapter {
	private Context context;
	private ArrayList<String> arrayList;
	private RoundedImageView img;

	public MyAdapter(Context mainActivity, ArrayList<String> arrayList) {
		this.arrayList = arrayList;
		this.context = mainActivity;
	}

	public int getItemCount(){
		return arrayList.size();
	}
	
	@Override
	public int getGallerSize() {
		return arrayList.size();
	}

	@Override
	public View getItemView(int position) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.item_image, null);
		img = (RoundedImageView) inflate.findViewById(R.id.img);
		// Positions are one-based here: position 1 reads element 0. An empty string leaves the
		// image unset.
		if(arrayList.get(position-1).length()>0){
	        if (arrayList.get(position-1).contains("drawable://")) {
				String aa = arrayList.get(position - 1).replaceAll("drawable://", "");
				int bgRes = Integer.parseInt(aa);
				img.setImageResource(bgRes);
			} else {
				ImageLoader.getInstance().displayImage(arrayList.get(position-1), img);
			}
		}
		return inflate;
	}
}
