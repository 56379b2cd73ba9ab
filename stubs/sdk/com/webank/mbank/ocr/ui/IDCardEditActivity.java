// Stand-in for the ID-card OCR SDK's IDCardEditActivity: only its start time, which the decoder logs against, is used.
package com.webank.mbank.ocr.ui;

import android.app.Activity;

public class IDCardEditActivity extends Activity {
    // 识别开始时间, System.currentTimeMillis()
    public static long startTime;
}
