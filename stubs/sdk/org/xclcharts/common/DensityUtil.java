// Stand-in for XCL-Charts' DensityUtil (not served by any registry): dp to pixel conversion.
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
