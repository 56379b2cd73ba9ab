/*
 * Holds a published product as read-only fields, and writes them to a Parcel and reads them back
 * in a fixed order: six strings, an int, a float and a final string.
 */
package com.sybero.bsd.widget.model.market;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product published on the farm market. img is a comma-separated list of image URLs.
 */
public class MarketProductBean implements Parcelable {
    private String id;
    private String productCode;
    private String title;
    private String productTypeName;
    /**
     * A single string holds all the images, and callers split it on commas; for example,
     * "a.jpg,b.jpg" gives two URLs.
     */
    private String img;
    private String unit;
    private int amount;
    /**
     * Stored as a float, so a price like 0.1 is held inexactly, and a sum of many prices can drift
     * by small fractions.
     */
    private float price;
    private String descri;

    public String getId() {
        return id;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getTitle() {
        return title;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public String getImg() {
        return img;
    }

    public String getUnit() {
        return unit;
    }

    public int getAmount() {
        return amount;
    }

    public float getPrice() {
        return price;
    }

    public String getDescri() {
        return descri;
    }

    /**
     * Leaves every field at its default: strings null, amount 0 and price 0.0.
     */
    public MarketProductBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.productCode);
        dest.writeString(this.title);
        dest.writeString(this.productTypeName);
        dest.writeString(this.img);
        dest.writeString(this.unit);
        // The int and float sit between strings here, so the read order in the Parcel constructor
        // must match exactly, or amount and price get wrong values.
        dest.writeInt(this.amount);
        dest.writeFloat(this.price);
        dest.writeString(this.descri);
    }

    protected MarketProductBean(Parcel in) {
        this.id = in.readString();
        this.productCode = in.readString();
        this.title = in.readString();
        this.productTypeName = in.readString();
        this.img = in.readString();
        this.unit = in.readString();
        this.amount = in.readInt();
        this.price = in.readFloat();
        this.descri = in.readString();
    }

    /**
     * Used by the framework to rebuild products, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<MarketProductBean> CREATOR = new Parcelable.Creator<MarketProductBean>() {
        @Override
        public MarketProductBean createFromParcel(Parcel source) {
            return new MarketProductBean(source);
        }

        @Override
        public MarketProductBean[] newArray(int size) {
            return new MarketProductBean[size];
        }
    };
}
