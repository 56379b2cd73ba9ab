// Stand-in for the multi-image-selector library's SingleCamera (its camera screen is not in the tree and no camera is available here): says so instead of shooting.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.widget.Toast;

public class SingleCamera {

    private SingleCamera() {
    }

    public static SingleCamera create() {
        return new SingleCamera();
    }

    /**
     * The library's camera answers requestCode with the picture under "filePath"; without a
     * camera screen there is no answer.
     */
    public void start(Activity activity, int requestCode) {
        Toast.makeText(activity, "相机不可用", Toast.LENGTH_SHORT).show();
    }
}
