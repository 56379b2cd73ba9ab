// Stand-in for the vendor ID-card OCR SDK's OcrEngine (not served by any registry): without the vendor engine nothing is recognised.
package com.ym.idcard.reg.engine;

import android.content.Context;

import com.ym.idcard.reg.bean.IDCard;

public class OcrEngine {

    public OcrEngine() {
    }

    /**
     * Reads an ID card from a JPEG image. There is no recognition engine here, so the card comes
     * back with all fields empty.
     */
    public IDCard recognize(Context context, int type, byte[] image, String imagePath) {
        return new IDCard();
    }
}
