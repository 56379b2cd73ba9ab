// Stand-in for the ID-card OCR SDK's DisplayUtils: screen size and the on-screen frame the card must fit in.
package com.webank.mbank.ocr.tools;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.webank.mbank.ocr.ui.CaptureActivity;

public class DisplayUtils {

    public static Point getScreenResolution(CaptureActivity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * A frame 80% of the screen width wide with the card's 85.6:54 proportions, centred on the
     * screen.
     */
    public static Rect getFramingRect(CaptureActivity activity) {
        Point screen = getScreenResolution(activity);
        int width = screen.x * 8 / 10;
        int height = width * 540 / 856;
        int left = (screen.x - width) / 2;
        int top = (screen.y - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
