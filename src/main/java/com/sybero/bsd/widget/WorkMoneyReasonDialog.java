/*
 * Dialog for choosing a reason from a list, with a free-text field for the choice "其他".
 * Builder.create inflates the layout, fills a WrapListview capped at 200dp through
 * DialogListAdapter, and wires cancel and submit. A row tap only reports its position through
 * DialogSelect.back. The highlighted row and the string that submit sends change only through
 * dialogRefresh, and the text field appears through showEditText or when the list has one entry.
 * Submit sends selectString to backResult, but "其他" is first replaced by the typed text, which
 * must not be blank.
 */
package com.sybero.bsd.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.ToastUtils;

public class WorkMoneyReasonDialog extends Dialog {

    public WorkMoneyReasonDialog(Context context){
        super(context);
    }

    public WorkMoneyReasonDialog(Context context, int theme) {
        super(context,theme);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the dialog opens and resizes the window when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }


    /**
     * Marks the row at curentPosition with a visible image; each row's click reports its own
     * position.
     */
    private static class DialogListAdapter extends BaseAdapter{

        private LayoutInflater mInflater = null;
        private String[] data;
        private int curentPosition;
        private Builder.DialogSelect dialogSelect;
        private Context context;

        public DialogListAdapter(Context context,String[] data,int currentPosition,Builder.DialogSelect dialogSelect){
            this.dialogSelect = dialogSelect;
            this.context = context;
            curentPosition = currentPosition;
            this.data = data;
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Takes effect only after notifyDataSetChanged, which dialogRefresh calls.
         */
        public void setCurentPosition(int position) {
            this.curentPosition = position;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int i) {
            return data[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; the holder saved in the tag
            // avoids repeating findViewById.
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.dialog_select_item_view, null);
                holder = new ViewHolder();
                holder.showText = (TextView) convertView
                        .findViewById(R.id.show_text);
                holder.showImg = (ImageView) convertView
                        .findViewById(R.id.show_img);
                holder.showLine = (LinearLayout) convertView.findViewById(R.id.show_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.showText.setText(data[position]);
            // Both branches are needed because a recycled row keeps the visibility it had before;
            // INVISIBLE keeps the image's space.
            if(position == curentPosition){
                holder.showImg.setVisibility(View.VISIBLE);
            }else{
                holder.showImg.setVisibility(View.INVISIBLE);
            }
            // Set on every bind so a recycled row reports its current position, not its old one.
            holder.showLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSelect.back(position);
                }
            });
            return convertView;
        }


        public class ViewHolder {
            public TextView showText;
            public ImageView showImg;
            public LinearLayout showLine;
        }
    }


    public static class Builder {
        private String[] data;

        /**
         * Value passed to backResult on submit.
         */
        private String selectString = "";
        private Context context;

        private WrapListview listView;

        private EditText otherReason;

        private TextView cancelBtn;
        private TextView submitBtn;

        private TextView titleText;

        /**
         * Static, so each create call replaces it for every Builder.
         */
        public static DialogSelect dialogSelect;

        public Builder(Context context) {
            this.context = context;
        }

        DialogListAdapter dialogListAdapter;

        @SuppressWarnings("deprecation")
        public WorkMoneyReasonDialog create(final String[] value, String title, final int currentPosition, final DialogSelect dialogSelect) {
            this.selectString = value[0];
            Builder.dialogSelect = dialogSelect;

            this.data = value;

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final WorkMoneyReasonDialog dialog = new WorkMoneyReasonDialog(context,
                    R.style.SelectDialog);

            View layout = inflater.inflate(R.layout.dialog_reason_layout, null);


            dialog.setContentView(layout);

            this.listView = (WrapListview) layout.findViewById(R.id.dialog_list);
            // This 200dp cap replaces WrapListview's 411dp default.
            listView.setListViewHeight(DensityUtils.dp2px(context, 200));

            this.otherReason = (EditText)layout.findViewById(R.id.other_reason);
            this.dialogListAdapter = new DialogListAdapter(context,data,currentPosition,dialogSelect);

            this.listView.setAdapter(dialogListAdapter);

            this.cancelBtn = (TextView)layout.findViewById(R.id.cancel_btn);
            this.submitBtn = (TextView)layout.findViewById(R.id.submit_btn);
            this.titleText = (TextView)layout.findViewById(R.id.dialog_title);
            titleText.setText(title);

            // A one-entry list shows the text field straight away.
            if(value.length == 1){
                otherReason.setVisibility(View.VISIBLE);
            }

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank text for "其他" shows a toast and calls nothing. Typed text "x" replaces
                    // selectString and is sent. After that selectString is "x", so a later submit
                    // sends "x" without checking the field. Submit never dismisses the dialog
                    // itself.
                    if("其他".equals(selectString)){
                        if(CommonUtils.isNotBlank(otherReason.getText().toString())){
                            selectString = otherReason.getText().toString();
                            dialogSelect.backResult(selectString);
                        }else{
                            ToastUtils.showShortToast("请填写原因");
                        }
                    }else{
                        dialogSelect.backResult(selectString);
                    }
                }
            });


            return dialog;
        }


        /**
         * Works only after create has built the adapter; currentPosition must be a valid index
         * into data.
         */
        public void dialogRefresh(int currentPosition){
            selectString = data[currentPosition];
            this.dialogListAdapter.setCurentPosition(currentPosition);
            this.dialogListAdapter.notifyDataSetChanged();
        }

        public void scrollTo(int position){
            listView.smoothScrollToPosition(position);
        }


        /**
         * true shows the field and opens the keyboard; false removes the field from layout and
         * closes the keyboard.
         */
        public void showEditText(boolean result){
            if(result){
                otherReason.setVisibility(View.VISIBLE);
                showKeyboard();
            }else{
                otherReason.setVisibility(View.GONE);
                hideKeyboard();
            }
        }


        /**
         * The field must be focusable and focused before showSoftInput can attach the keyboard to
         * it; before create the field is null and nothing happens.
         */
        public void showKeyboard() {

            if (otherReason != null) {
                //设置可获得焦点
                otherReason.setFocusable(true);
                otherReason.setFocusableInTouchMode(true);
                //请求获得焦点
                otherReason.requestFocus();
                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) otherReason
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(otherReason, 0);

            }

        }


        /**
         * Unlike showKeyboard there is no null check, so this must run after create.
         */
        public void hideKeyboard(){
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(otherReason.getWindowToken(), 0);
        }

        /**
         * back reports a row tap by position; backResult reports the final string from submit.
         */
        public interface DialogSelect{
            public void back(int position);

            public void backResult(String value);
        }
    }
}
