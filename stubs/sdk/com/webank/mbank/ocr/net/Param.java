// Stand-in for the ID-card OCR SDK's Param: the request values kept between the two uploads of a recognition.
package com.webank.mbank.ocr.net;

public class Param {
    // "0" 正面, "1" 反面
    private static String cardType;
    private static String ocrId;

    public static void setCardType(String type) {
        cardType = type;
    }

    public static String getOcrId() {
        return ocrId;
    }

    public static void setOcrId(String id) {
        ocrId = id;
    }
}
