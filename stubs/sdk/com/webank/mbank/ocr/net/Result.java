// Stand-in for the ID-card OCR SDK's Result: one side of the card as the recognition server answers it.
package com.webank.mbank.ocr.net;

public class Result {
    public String ocrId;
    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;
    public String idcard;
    public String authority;
    public String validDate;
    public String sign;
    public String orderNo;
    public String warning;
}
