/*
 * Shows one fixed-size square image slot inside a LinearLayout; tapping it opens
 * SelectPictureActivity to preview the URL the view was built with, which the click listener
 * captures once at construction.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.SelectPictureActivity;

import java.util.ArrayList;

public class ShowImageView extends ImageView{


    private Context context;

    public ShowImageView(Context context,String url) {
        super(context);
        // Set before initView, which reads dimensions and builds the Intent through this context.
        this.context=context;
        initView(url);
    }


    private void initView(final String url){
        int width=context.getResources().getDimensionPixelOffset(R.dimen.bsd150);
        int height=context.getResources().getDimensionPixelOffset(R.dimen.bsd150);
        // Width and height come from the same dimension, so the slot is square; these params take
        // effect when the parent is a LinearLayout.
        LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(width,height);
        int margin=getResources().getDimensionPixelOffset(R.dimen.bsd5);
        layout.setMargins(0,margin,0,margin);
        setLayoutParams(layout);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL makes the tap do nothing; otherwise the picture screen
                // receives a one-element list with position 0, so it opens on this image.
                if(url!=null&&url.length()!=0){
                    Intent intent = new Intent(context, SelectPictureActivity.class);
                    intent.putExtra("show", true);
                    intent.putExtra("position", 0);
                    intent.putExtra("DOC",true);
                    ArrayList<String> list=new ArrayList<String>();
                    list.add(url);
                    intent.putStringArrayListExtra("intent_selected_picture", list);
                    context.startActivity(intent);
                }
            }
        });
    }



}
