// Stand-in for the vendor ID-card OCR SDK's IDCard (not served by any registry): the fields read from a card; empty when nothing was recognised.
package com.ym.idcard.reg.bean;

public class IDCard {
    private String name = "";
    private String sex = "";
    private String cardNo = "";
    private String address = "";

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getAddress() {
        return address;
    }
}
