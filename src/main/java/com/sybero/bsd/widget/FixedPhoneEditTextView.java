/*
 * Phone entry split into an area-code field and a number field, filled from and joined by a
 * hyphen. Only the two-argument constructor inflates the two fields.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sybero.bsd.R;

public class FixedPhoneEditTextView extends LinearLayout {
    private EditText edt_local, edt_number;

    public FixedPhoneEditTextView(Context context) {
        super(context);
    }

    public FixedPhoneEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.llyt_fixed_phone_edt, this);
        edt_local = (EditText) findViewById(R.id.edt_local);
        edt_number = (EditText) findViewById(R.id.edt_number);
    }

    public void setText(String value) {
        // With "abc-1234567" both fields are set. Text with no hyphen, including an empty string,
        // goes only to the number field. Three or more parts leave both fields unchanged. A null
        // value throws.
        String[] values = value.split("[-]");
        if (values.length != 0) {
            if (values.length == 1) {
                edt_number.setText(values[0]);
            } else if (values.length == 2) {
                edt_local.setText(values[0]);
                edt_number.setText(values[1]);
            }
        }

    }

    public String getText() {
        // Returns an empty string unless the area code has at least 3 characters and the number at
        // least 7; for example, 2 and 8 characters give an empty string.
        if (edt_local.length() < 3) {
            return "";
        }
        if (edt_number.length() < 7) {
            return "";
        }
        return edt_local.getText() + "-" + edt_number.getText();
    }

    public boolean isempety() {
        // True only when both fields are empty.
        if (edt_local.length() <= 0 && edt_number.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }
}
