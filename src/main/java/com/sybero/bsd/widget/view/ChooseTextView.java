/*
 * Builds a centred TextView in code from a label and a pixel width, with its height and text size
 * taken from dimension resources and a colour state list, so the text colour follows the view's
 * state.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.sybero.bsd.R;

public class ChooseTextView extends TextView {
    public ChooseTextView(Context context, String name, int width) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColorStateList(R.color.select_menu_color));
        // Uses pixel units because getDimension already returns pixels, which avoids scaling the
        // size a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.filter_item_text_size));
        setHeight((int) getResources().getDimension(R.dimen.bsd40));
        setWidth(width);
        setText(name);
    }
}
