/*
 * Holds a channel's name, value and path, and writes them to a Parcel and reads them back in a
 * fixed field order.
 */
package com.sybero.bsd.widget.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news channel below a sub-category (one tip of the channel editor). Parcelable because it
 * travels inside NewsSmallValueModel.
 */
public class NewsDetailValueModel implements Parcelable {
	private String name;
	private String value;
	private String path;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Leaves all three fields null.
	 */
	public NewsDetailValueModel() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is name, value, path. The Parcel constructor must read in exactly this
		// order, or the fields shift into one another.
		dest.writeString(this.name);
		dest.writeString(this.value);
		dest.writeString(this.path);
	}

	protected NewsDetailValueModel(Parcel in) {
		this.name = in.readString();
		this.value = in.readString();
		this.path = in.readString();
	}

	/**
	 * Required by the Parcelable contract. createTypedArrayList in NewsSmallValueModel uses it to
	 * rebuild each channel.
	 */
	public static final Parcelable.Creator<NewsDetailValueModel> CREATOR = new Parcelable.Creator<NewsDetailValueModel>() {
		@Override
		public NewsDetailValueModel createFromParcel(Parcel source) {
			return new NewsDetailValueModel(source);
		}

		@Override
		public NewsDetailValueModel[] newArray(int size) {
			return new NewsDetailValueModel[size];
		}
	};
}
