/*
 * Shows a dialog that cannot be cancelled, with an order field's title, unit price, contact name
 * and phone, and lets the buyer choose an amount from 1 up to the field's intent amount.
 * setOrderField must be called before the dialog is first shown, because onCreate reads the field.
 * The reduce and add buttons and the text watcher all parse the EditText through
 * getAmountByInputText, and afterTextChanged pulls typed values back into range. Confirm dismisses
 * the dialog and passes the parsed amount to the listener; cancel only dismisses.
 */
package com.sybero.bsd.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.model.market.MarketOrderField;

public final class BuyerConfirmDialog extends Dialog {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_reduce)
    ImageView btnReduce;
    @BindView(R.id.edt_amount)
    EditText edtAmount;
    @BindView(R.id.btn_add)
    ImageView btnAdd;
    @BindView(R.id.tv_intent_price)
    TextView tvIntentPrice;
    @BindView(R.id.tv_intent_name)
    TextView tvIntentName;
    @BindView(R.id.tv_intent_phone)
    TextView tvIntentPhone;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;

    private MarketOrderField orderField;
    private OnConfirmListener mOnConfirmListener;

    public BuyerConfirmDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    /**
     * Private, so the MyDialog theme from the public constructor is the only theme used.
     */
    private BuyerConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_market_buyer_confirm);
        ButterKnife.bind(this);

        // The back key and outside taps are both ignored, so only the cancel and confirm buttons
        // close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        tvTitle.setText(orderField.getFieldTitle());
        tvIntentPrice.setText(getContext().getString(R.string.market_order_unit_price, orderField.getFieldIntentPrice(), orderField.getFieldUnit()));
        tvIntentName.setText(orderField.getFieldIntentName());
        tvIntentPhone.setText(orderField.getFieldIntentPhone());
        // Setting this text fires afterTextChanged, so an intent amount below 1 is shown as 1.
        edtAmount.setText(String.valueOf(orderField.getFieldIntentAmount()));
    }

    @OnClick(R.id.btn_reduce)
    public void onBtnReduceClicked() {
        int amount = getAmountByInputText(edtAmount.getText().toString());
        // Keeps a floor of 1: at 1 a press does nothing, and at 3 it shows 2.
        if (amount > 1) {
            amount -= 1;
            edtAmount.setText(String.valueOf(amount));
        }
    }

    @OnClick(R.id.btn_add)
    public void onBtnAddClicked() {
        int amount = getAmountByInputText(edtAmount.getText().toString());
        // The ceiling is the field's intent amount; with intent 5, a press at 5 does nothing and a
        // press at 4 shows 5.
        if (amount < orderField.getFieldIntentAmount()) {
            amount += 1;
            edtAmount.setText(String.valueOf(amount));
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onBtnCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.btn_confirm)
    public void onBtnConfirmClicked() {
        dismiss();

        if (mOnConfirmListener != null) {
            // The amount is read after dismiss, from the text left in the EditText, and falls back
            // to 1 if that text does not parse.
            mOnConfirmListener.onConfirm(getAmountByInputText(edtAmount.getText().toString()));
        }
    }

    @OnTextChanged(value = R.id.edt_amount, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        int amount = getAmountByInputText(edtAmount.getText().toString());
        // With intent amount 5, typing 9 is rewritten to 5 and typing 0 to 1; an empty or
        // non-numeric entry parses as 1, is in range, and is left as typed.
        if (amount < 1) {
            amount = 1;
        } else if (amount > Math.max(1, orderField.getFieldIntentAmount())) {
            amount = Math.max(1, orderField.getFieldIntentAmount());
        } else {
            return;
        }
        // Rewriting the Editable fires this watcher again, but the new value is in range, so the
        // next pass returns early and there is no loop.
        s.clear();
        s.append(String.valueOf(amount));
        // Saves the length so the caret can be placed after the rewritten number.
        int selection = s.length();
        edtAmount.setText(s);
        edtAmount.setSelection(selection);

    }

    public void setOrderField(MarketOrderField orderField) {
        this.orderField = orderField;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
    }

    /**
     * Returns 1 for any text Integer.parseInt rejects, such as empty text, a lone minus sign, or a
     * number beyond int range.
     */
    private int getAmountByInputText(String input) {
        int amount = 1;
        try {
            amount = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return amount;
    }

    public interface OnConfirmListener {
        /**
         * Receives the amount read from the EditText at the moment confirm is pressed.
         */
        void onConfirm(int amount);
    }
}
