/*
 * Parcelable model of one image folder: a name, a path, a cover item and the list of items inside
 * it, filled through setters and read back through getImages. writeToParcel and the Parcel
 * constructor move the four fields in the same order, and the CREATOR lets a folder travel inside
 * Intents and Bundles.
 */
package com.webank.mbank.baseui.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageFolder implements Parcelable {

    private String name; //当前文件夹的名字
    private String path; //当前文件夹的路径
    private ImageItem cover; //当前文件夹需要显示的缩略图
    private ArrayList<ImageItem> images; //当前文件夹下所有图片的集合

    public ImageFolder() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them (name, path, cover, images);
     * changing one side without the other scrambles the data.
     */
    protected ImageFolder(Parcel in) {
        name = in.readString();
        path = in.readString();
        cover = in.readParcelable(ImageItem.class.getClassLoader());
        images = in.createTypedArrayList(ImageItem.CREATOR);
    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    public void setCover(ImageItem cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Folders match when both path and name are equal ignoring case. A null argument gives
        // false, and a non-ImageFolder argument falls into the catch and is compared by identity.
        // A folder with a null path or name matches nothing, itself included.
        boolean result = false;
        try {
            ImageFolder other = (ImageFolder) o;
            if (other != null) {
                result = this.path != null && this.path.equalsIgnoreCase(other.path)
                        && this.name != null && this.name.equalsIgnoreCase(other.name);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            result = super.equals(o);
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeParcelable(cover, flags);
        dest.writeTypedList(images);
    }

    public static final Creator<ImageFolder> CREATOR = new Creator<ImageFolder>() {
        @Override
        public ImageFolder createFromParcel(Parcel in) {
            return new ImageFolder(in);
        }

        @Override
        public ImageFolder[] newArray(int size) {
            return new ImageFolder[size];
        }
    };

}
