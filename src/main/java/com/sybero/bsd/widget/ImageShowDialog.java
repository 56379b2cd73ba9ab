/*
 * Full-window dialog that shows one picture, either a bitmap or a url loaded through ImageLoader.
 * intiDialog must be called before either initView and before show, because it inflates the layout
 * and sets zoomImageView. Tapping the picture or outside it closes the dialog.
 */
package com.sybero.bsd.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;

public class ImageShowDialog extends Dialog {

    private ImageView zoomImageView;
    private View view;
    private Context context;
    private String flag;

    public ImageShowDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void intiDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.image_show_dialog, null);
        setCanceledOnTouchOutside(true);
        setContentView(view);

        zoomImageView = (ImageView) view.findViewById(R.id.zoom_image_view);
        zoomImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void initView(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    public void initView(String url) {
        ImageLoader.getInstance().displayImage(url, zoomImageView);
    }

}
