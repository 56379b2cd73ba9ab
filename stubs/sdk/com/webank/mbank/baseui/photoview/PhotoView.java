// Stand-in for the photo viewer's PhotoView: an ImageView the user can pinch, drag and tap (see PhotoViewAttacher).
package com.webank.mbank.baseui.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PhotoView extends android.widget.ImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        super(context);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // super may run before attacher is set, from the constructor
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }
}
