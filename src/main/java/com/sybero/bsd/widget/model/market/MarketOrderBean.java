/*
 * Holds one market order's identity, contact details, intended price and quantity, and status, and
 * moves them across Android Parcels. writeToParcel and the Parcel constructor handle the seven
 * fields in the same fixed order. Subclasses extend that stream by calling super first and then
 * appending their own fields, so the base order must stay unchanged for them to keep decoding
 * correctly.
 */
package com.sybero.bsd.widget.model.market;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketOrderBean implements Parcelable {

    private String id;
    private String orderCode, intentName, intentPhone;
    private float intentPrice;
    private int intentAmount;
    /**
     * Status code exposed through getFieldStatus by the order adapters; its values are not
     * interpreted in this class.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getIntentPhone() {
        return intentPhone;
    }

    public void setIntentPhone(String intentPhone) {
        this.intentPhone = intentPhone;
    }

    public float getIntentPrice() {
        return intentPrice;
    }

    public void setIntentPrice(float intentPrice) {
        this.intentPrice = intentPrice;
    }

    public int getIntentAmount() {
        return intentAmount;
    }

    public void setIntentAmount(int intentAmount) {
        this.intentAmount = intentAmount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Empty constructor for building an order through the setters; every field starts as null or
     * zero.
     */
    public MarketOrderBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. The Parcel constructor must read the same types in the
        // same order, or every later value is read from the wrong slot.
        dest.writeString(this.id);
        dest.writeString(this.orderCode);
        dest.writeString(this.intentName);
        dest.writeString(this.intentPhone);
        dest.writeFloat(this.intentPrice);
        dest.writeInt(this.intentAmount);
        dest.writeInt(this.status);
    }

    /**
     * Protected so subclasses can decode the base fields first with super(in) and then read their
     * own fields from the same Parcel position.
     */
    protected MarketOrderBean(Parcel in) {
        this.id = in.readString();
        this.orderCode = in.readString();
        this.intentName = in.readString();
        this.intentPhone = in.readString();
        this.intentPrice = in.readFloat();
        this.intentAmount = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray supplies correctly typed
     * arrays.
     */
    public static final Parcelable.Creator<MarketOrderBean> CREATOR = new Parcelable.Creator<MarketOrderBean>() {
        @Override
        public MarketOrderBean createFromParcel(Parcel source) {
            return new MarketOrderBean(source);
        }

        @Override
        public MarketOrderBean[] newArray(int size) {
            return new MarketOrderBean[size];
        }
    };
}
