// Stand-in for the multi-image-selector library's MultiImageSelector (its own selector screen is not in the tree): opens the app's SelectPictureActivity.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import com.sybero.bsd.ui.activities.SelectPictureActivity;

import java.util.ArrayList;

/**
 * Builder for one pick. SelectPictureActivity takes the preselected paths and the limit; it has
 * no camera tile, so showCamera is only passed along as "show_camera".
 */
public class MultiImageSelector {
    private boolean showCamera = true;
    private int maxCount = 9;
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Activity activity) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    // 单选: 最多一张
    public MultiImageSelector single() {
        // The library's single() switches its screen to a single-pick mode; here it only sets the
        // limit to one, and the same extras are sent as for a multi-pick.
        maxCount = 1;
        return this;
    }

    // 已选的图片路径, 可为null
    public MultiImageSelector origin(ArrayList<String> paths) {
        origin = paths;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectPictureActivity.class);
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_pics", maxCount);
        intent.putExtra("imgCount", String.valueOf(maxCount));
        if (origin != null) {
            intent.putStringArrayListExtra(SelectPictureActivity.INTENT_SELECTED_PICTURE, origin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
