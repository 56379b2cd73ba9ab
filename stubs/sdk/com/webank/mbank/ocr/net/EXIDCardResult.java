// Stand-in for the ID-card OCR SDK's EXIDCardResult: what was read from both sides of the card, handed back to the app.
package com.webank.mbank.ocr.net;

public class EXIDCardResult {
    // 正面
    public String frontFullImageSrc;
    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;
    public String cardNum;
    // 反面
    public String backFullImageSrc;
    public String office;
    public String validDate;
    // 两面都有
    public String sign;
    public String orderNo;
    public String ocrId;
    public String warning;

    @Override
    public String toString() {
        return "EXIDCardResult{name=" + name + ", cardNum=" + cardNum + ", office=" + office
                + ", validDate=" + validDate + ", orderNo=" + orderNo + ", ocrId=" + ocrId + ", warning=" + warning + "}";
    }
}
