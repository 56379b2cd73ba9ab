/*
 * A two-button message dialog configured through its nested Builder. Its setters store title,
 * message, button labels and click listeners, given either as strings or resource ids, and create
 * builds the dialog from them in one pass. Values left unset keep whatever the layout shows, and a
 * missing button label hides that button and recolors the other. The left button reports
 * BUTTON_POSITIVE and the right BUTTON_NEGATIVE to their listeners, passing the dialog, and create
 * adds no dismiss call of its own. With the edit option, the typed text is saved to preferences
 * when the left button is pressed.
 */
package com.sybero.bsd.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.PreferenceUtil;

/**
 * 我的自定义的Dialog,可以定制化
 */
public class MyDialog extends Dialog {


    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    protected MyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String rightText;
        private String leftText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Optional input field, shown only when isHaveEdit is set through the two-argument
         * constructor.
         */
        EditText mEditText;
        boolean isHaveEdit = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, boolean isHaveEdit) {
            this.context = context;
            this.isHaveEdit = isHaveEdit;
        }

        /**
         * @param message 设置message
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * @param message 设置id
         */
        public Builder setMessage(int message) {
            // Resource variants resolve the text immediately with context.getText and cast the
            // result to String.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * @param title 设置title
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * @param title 设置
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置View
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 设置左边
         */
        public Builder setLeftText(int positiveButtonText,
                                   DialogInterface.OnClickListener listener) {
            // Label and listener are set together, so a later call replaces both; a null listener
            // leaves the button shown with its label but inert.
            this.leftText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置左边
         */
        public Builder setLeftText(String positiveButtonText,
                                   DialogInterface.OnClickListener listener) {
            this.leftText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置右边
         */
        public Builder setRightText(int negativeButtonText,
                                    DialogInterface.OnClickListener listener) {
            // Same pairing for the right button, whose listener receives BUTTON_NEGATIVE.
            this.rightText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 设置右边
         */
        public Builder setRightText(String negativeButtonText,
                                    DialogInterface.OnClickListener listener) {
            this.rightText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 创建带有两个按钮的Dialog
         */
        public MyDialog create() {
            // Each call inflates a fresh layout and dialog, but mEditText is a builder field
            // rebound here, so left-button clicks on any dialog from this builder read the edit
            // field of the latest one.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MyDialog dialog = new MyDialog(context, R.style.MyDialog);
            View layout = inflater.inflate(R.layout.dialog_my_layout, null);
            dialog.addContentView(
                    layout,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            mEditText = (EditText) layout.findViewById(R.id.edittext);
            if (isHaveEdit) {
                mEditText.setVisibility(View.VISIBLE);
            } else {
                mEditText.setVisibility(View.GONE);
            }
            // set the dialog title
            if (null != title)
                ((TextView) layout.findViewById(R.id.mydialog_title))
                        .setText(title);
            // set the left button
            if (leftText != null) {
                ((TextView) layout.findViewById(R.id.mydialog_left_tab))
                        .setText(leftText);
                // Without a listener the left button keeps its label but does nothing on tap.
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.mydialog_left_tab))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {

                                    // The text is stored under the preference key fail_reason
                                    // before the listener runs, so it is already saved when the
                                    // listener is called.
                                    if (isHaveEdit) {
                                        PreferenceUtil.commitString("fail_reason",mEditText.getText().toString());
                                    }
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // No left label: the left button is hidden and the right button gets the same
                // fixed color the right branch gives a lone left button.
                layout.findViewById(R.id.mydialog_left_tab).setVisibility(View.GONE);
                ((TextView) layout.findViewById(R.id.mydialog_right_tab)).setTextColor(Color.parseColor("#2895e1"));
            }

            // set the right button
            if (rightText != null && !rightText.equals("")) {
                ((TextView) layout.findViewById(R.id.mydialog_right_tab))
                        .setText(rightText);
                // Unlike the left label, an empty right label counts as missing: setRightText("")
                // hides the right button, while setLeftText("") shows an empty left button.
                if (negativeButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.mydialog_right_tab))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // No usable right label: the right button is hidden and the left one is recolored.
                layout.findViewById(R.id.mydialog_right_tab).setVisibility(View.GONE);
                ((TextView) layout.findViewById(R.id.mydialog_left_tab)).setTextColor(Color.parseColor("#2895e1"));
            }
            // set the message
            if (message != null)
                ((TextView) layout.findViewById(R.id.mydialog_msg))
                        .setText(message);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
