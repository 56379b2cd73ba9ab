/*
 * Lists credit lines in a full-height dialog, with one row for each object in the given JSON
 * array. initDialog must be called after construction. It inflates the layout, sets it as content,
 * then finds the row container and fills it, in that order because findViewById only finds views
 * once content is set. Each row is a CustomTitleBar that inflates its own item layout and copies
 * four string fields from its object.
 */
package com.sybero.bsd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditShowDialog extends Dialog {
    private Context context;
    private View view;
    private LinearLayout llContent;
    private JSONArray jsonArray;

    public CreditShowDialog(Context context,JSONArray jsonArray) {
        super(context, R.style.FullHeightDialog);
        this.context=context;
        this.jsonArray=jsonArray;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initDialog() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_show_credit, null);
        // Touching outside the window closes it.
        this.setCanceledOnTouchOutside(true);
        this.setContentView(view);
        findView();
        initData();
    }

    private void findView() {
        llContent=(LinearLayout)findViewById(R.id.ll_content);
    }

    private void initData(){
        // Rows follow the array's order; an empty array leaves the container empty.
        for(int i=0;i<jsonArray.length();i++){
            CustomTitleBar customTitleBar=new CustomTitleBar(context,jsonArray.optJSONObject(i));
            llContent.addView(customTitleBar);
        }
    }
    /**
     * Adds two decimal places only when the string has no dot: "12" becomes "12.00", while "12.5"
     * stays as it is.
     */
    private String checkZero(String str){
        return str.indexOf(".")==-1?str+".00":str;
    }

    /**
     * An inner class so it can use the dialog's context field when inflating; inflating with this
     * as root and attach true makes the row the parent of the item layout.
     */
    class CustomTitleBar extends LinearLayout {
        public CustomTitleBar(Context context, JSONObject obj) {
            super(context);
            initView(obj);
        }

        private void initView(JSONObject obj) {
            LayoutInflater.from(context).inflate(R.layout.item_show_credit, this, true);
            TextView tvName=(TextView)findViewById(R.id.tv_name);
            TextView tvAll=(TextView)findViewById(R.id.tv_all);
            TextView tvCanUse=(TextView)findViewById(R.id.tv_can_use);
            TextView tvHasUsed=(TextView)findViewById(R.id.tv_has_used);
            // optString returns an empty string for an absent key, so a missing field shows blank
            // rather than failing.
            tvName.setText(obj.optString("creditTypeName"));
            tvAll.setText(obj.optString("creditMoney"));
            tvCanUse.setText(obj.optString("leftMoney"));
            tvHasUsed.setText(obj.optString("loanMoney"));
        }
    }


}
