/*
 * Extends a base order with the product it refers to, an intended place and a work place, and
 * exposes it through MarketOrderField so display code can read order and product values the same
 * way. Order values come from the inherited getters. Product values come from the nested
 * MarketProductBean and are null when no product is set. Parceling appends the three extra fields
 * after the base fields, and the Parcel constructor reads them back in that same order after
 * super(in).
 */
package com.sybero.bsd.widget.model.market;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketOrderCommitBean extends MarketOrderBean implements MarketOrderField,Parcelable {
    private String workPlace;
    private MarketProductBean marketProduct;
    private MarketIntentPlace intentPlace;

    public MarketProductBean getMarketProduct() {
        return marketProduct;
    }

    public void setMarketProduct(MarketProductBean marketProduct) {
        this.marketProduct = marketProduct;
    }

    public MarketIntentPlace getIntentPlace() {
        return intentPlace;
    }

    public void setIntentPlace(MarketIntentPlace intentPlace) {
        this.intentPlace = intentPlace;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    @Override
    public String getFieldOrderId() {
        return getId();
    }

    @Override
    public String getFieldOrderCode() {
        return getOrderCode();
    }

    @Override
    public int getFieldStatus() {
        return getStatus();
    }

    @Override
    public String getFieldTitle() {
        // This getter and the other product-derived getters check for a null marketProduct and
        // return null in that case.
        return marketProduct != null ? marketProduct.getTitle() : null;
    }

    @Override
    public String getFieldUnit() {
        return marketProduct != null ? marketProduct.getUnit() : null;
    }

    @Override
    public int getFieldIntentAmount() {
        return getIntentAmount();
    }

    @Override
    public float getFieldIntentPrice() {
        return getIntentPrice();
    }

    @Override
    public String getFieldProductId() {
        return marketProduct != null ? marketProduct.getId() : null;
    }

    @Override
    public String getFieldIntentName() {
        return getIntentName();
    }

    @Override
    public String getFieldIntentPhone() {
        return getIntentPhone();
    }

    @Override
    public String getFieldProductTypeName() {
        return marketProduct != null ? marketProduct.getProductTypeName() : null;
    }

    @Override
    public String getFieldImg() {
        // Returns the first entry of the comma-separated image list, so "a.jpg,b.jpg" gives
        // "a.jpg". A null product or null image string throws inside the try, the exception is
        // printed, and the method returns null.
        try {
            String[] urls = marketProduct.getImg().split(",");
            if (urls.length > 0) {
                return urls[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public MarketOrderCommitBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must be written first because the Parcel constructor reads them through
        // super(in) before the extra fields.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.marketProduct, flags);
        dest.writeParcelable(this.intentPlace, flags);
        dest.writeString(this.workPlace);
    }

    protected MarketOrderCommitBean(Parcel in) {
        super(in);
        // Class loaders are passed so readParcelable can locate each nested type's CREATOR.
        this.marketProduct = in.readParcelable(MarketProductBean.class.getClassLoader());
        this.intentPlace = in.readParcelable(MarketIntentPlace.class.getClassLoader());
        this.workPlace = in.readString();
    }

    /**
     * This class needs its own CREATOR so that unparceling produces a MarketOrderCommitBean with
     * the extra fields, not the base type.
     */
    public static final Parcelable.Creator<MarketOrderCommitBean> CREATOR = new Parcelable.Creator<MarketOrderCommitBean>() {
        @Override
        public MarketOrderCommitBean createFromParcel(Parcel source) {
            return new MarketOrderCommitBean(source);
        }

        @Override
        public MarketOrderCommitBean[] newArray(int size) {
            return new MarketOrderCommitBean[size];
        }
    };

}
