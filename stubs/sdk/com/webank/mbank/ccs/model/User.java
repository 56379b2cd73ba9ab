// Stand-in for the customer-service SDK's User: the optional profile passed to CloudServiceActivity under "extra_user_info".
package com.webank.mbank.ccs.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    private String nickName;
    private String cardNo;
    private String userName;
    private String phoneNum;
    private String sex;

    protected User(Parcel in) {
        nickName = in.readString();
        cardNo = in.readString();
        userName = in.readString();
        phoneNum = in.readString();
        sex = in.readString();
    }

    public String getNickName() {
        return nickName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(cardNo);
        dest.writeString(userName);
        dest.writeString(phoneNum);
        dest.writeString(sex);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
