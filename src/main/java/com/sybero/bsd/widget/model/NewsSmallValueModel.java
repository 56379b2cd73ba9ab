/*
 * Holds a sub-category's name, value, path, icon, isNews flag and channel list. It writes them to
 * a Parcel and reads them back in the same order, rebuilding the list through
 * NewsDetailValueModel.CREATOR.
 */
package com.sybero.bsd.widget.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A news sub-category. With options it opens the channel screen; otherwise isNews "1" means path
 * is a single article, any other value that path is a news list. Parcelable because the whole
 * list is handed to NewsFragmentActivity.
 */
public class NewsSmallValueModel implements Parcelable {
	private String name;
	private String value;
	private String path;
	private String icon;
	private String isNews;
	private List<NewsDetailValueModel> option;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getPath() {
		return path;
	}

	public String getIcon() {
		return icon;
	}

	public String getIsNews() {
		return isNews;
	}

	/**
	 * Null when the server sent no options.
	 */
	public List<NewsDetailValueModel> getOption() {
		return option;
	}

	public NewsSmallValueModel() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.value);
		dest.writeString(this.path);
		dest.writeString(this.icon);
		dest.writeString(this.isNews);
		// writeTypedList writes a null list as a marker that createTypedArrayList turns back into
		// null. A missing option list therefore comes back as null, not as an empty list.
		dest.writeTypedList(this.option);
	}

	protected NewsSmallValueModel(Parcel in) {
		// Reads the fields in exactly the order writeToParcel wrote them: five strings, then the
		// typed list.
		this.name = in.readString();
		this.value = in.readString();
		this.path = in.readString();
		this.icon = in.readString();
		this.isNews = in.readString();
		this.option = in.createTypedArrayList(NewsDetailValueModel.CREATOR);
	}

	/**
	 * Used by the Android framework to rebuild instances, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<NewsSmallValueModel> CREATOR = new Parcelable.Creator<NewsSmallValueModel>() {
		@Override
		public NewsSmallValueModel createFromParcel(Parcel source) {
			return new NewsSmallValueModel(source);
		}

		@Override
		public NewsSmallValueModel[] newArray(int size) {
			return new NewsSmallValueModel[size];
		}
	};
}
