/*
 * Renders one tab title, made of a text label and an indicator image, and restyles both whenever
 * selection changes. Selected tabs use the red colour and show the indicator; unselected tabs use
 * finance_word and hide it.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

public class BaseTextViewTitle extends LinearLayout {

    private Context context;
    private TextView tvName;
    private ImageView ivTab;

    public BaseTextViewTitle(Context context, String titleName) {
        super(context);

        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.ll_news_title_tv_selector, this, true);


        this.context = context;

        tvName = (TextView) findViewById(R.id.tv_name);
        ivTab  = (ImageView) findViewById(R.id.iv_tab);

        tvName.setText(titleName);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // From API 23 the theme-aware getColor overload is used; older releases only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tvName.setTextColor(context.getResources().getColor(R.color.red, context.getTheme()));
            } else {
                tvName.setTextColor(context.getResources().getColor(R.color.red));
            }
            ivTab.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tvName.setTextColor(context.getResources().getColor(R.color.finance_word, context.getTheme()));
            } else {
                tvName.setTextColor(context.getResources().getColor(R.color.finance_word));
            }
            // INVISIBLE keeps the indicator's space, so switching selection does not change the
            // tab's layout size.
            ivTab.setVisibility(View.INVISIBLE);
        }
    }
}
