// Stand-in for the multi-image-selector library's newtakephoto.Utils: dp to pixel conversion.
package me.nereo.multi_image_selector.newtakephoto;

import android.content.Context;

public class Utils {

    // 四舍五入到整像素
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
