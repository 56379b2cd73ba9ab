/*
 * A dialog with a spinner of choices and a free-text field, built by its nested Builder. create
 * inflates the layout into a dialog with the SelectDialog style, fills the spinner from the given
 * array with the first entry preselected, and wires two buttons to the DialogSelect callback. The
 * left button reports cancel; the right one submits the selected spinner text together with the
 * typed note. Neither button closes the dialog itself, which leaves that to the caller holding the
 * returned dialog.
 */
package com.sybero.bsd.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;

/**
 * 我的自定义的Dialog,可以定制化
 */
public class ExpressDialog extends Dialog {


    public ExpressDialog(Context context) {
        super(context);
    }

    public ExpressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Static, so every Builder shares it; the button handlers read it at click time and
         * therefore call whichever callback the most recent create stored, even on a dialog built
         * earlier.
         */
        public static DialogSelect dialogSelect;
        private TextView leftBtn;
        private TextView rightBtn;
        private Spinner businessSpinner;
        private EditText editText;
        private String[] data;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 创建带有两个按钮的Dialog
         */
        public ExpressDialog create(String[] data, DialogSelect dialogSelec) {
            Builder.dialogSelect = dialogSelec;
            this.data = data;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ExpressDialog dialog = new ExpressDialog(context, R.style.SelectDialog);
            View layout = inflater.inflate(R.layout.dialog_express_view, null);
            dialog.setContentView(layout);

            businessSpinner = (Spinner) layout.findViewById(R.id.dialog_spinner);
            editText = (EditText) layout.findViewById(R.id.dialog_express);
            leftBtn = (TextView) layout.findViewById(R.id.left_btn);
            rightBtn = (TextView) layout.findViewById(R.id.right_btn);
            initSpinner();
            initListern();
            return dialog;
        }

        private void initListern() {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSelect.onCancel();
                }
            });

            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the selected item's string and the note text, which may be empty.
                    dialogSelect.onSubmit(businessSpinner.getSelectedItem().toString(), editText.getText().toString());
                }
            });
        }

        private void initSpinner() {
            SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(context, data, false);
            businessSpinner.setAdapter(spinnerSimpleAdapter);
            businessSpinner.setSelection(0);

        }

        public interface DialogSelect {
            //选择成功后回调
            void onSubmit(String value, String notice);

            void onCancel();
        }
    }
}
