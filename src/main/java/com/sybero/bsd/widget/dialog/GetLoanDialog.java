/*
 * Asks the user to confirm taking an order in a two-button window. create builds a second
 * GetLoanDialog, shows it with the layout, sets the question text and makes the cancel button
 * close it. The confirm button gets its behaviour only from setCheckOnClick. That method must be
 * called after create, because the button is looked up there and btnCheck is null before.
 */
package com.sybero.bsd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

/**
 * 抢单弹窗
 */
public class GetLoanDialog extends Dialog {
    /**
     * The window that is actually shown; the instance create is called on only drives it.
     */
    private GetLoanDialog getLoanDialog;
    private Context context;
    private TextView tvContent;
    private Button btnCancel,btnCheck;

    public GetLoanDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void create() {
        getLoanDialog = new GetLoanDialog(context);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_get_loan_dialog, null);
        getLoanDialog.getWindow().setContentView(linearLayout);//注意位置
        getLoanDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getLoanDialog.show();

        tvContent=(TextView)linearLayout.findViewById(R.id.tv_content);
        btnCancel=(Button)linearLayout.findViewById(R.id.btn_cancel);
        btnCheck=(Button)linearLayout.findViewById(R.id.btn_check);

        tvContent.setText("是否确认抢单");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoanDialog.cancel();
            }
        });
    }
    /**
     * The given listener alone decides what confirm does, including whether the window closes.
     */
    public void setCheckOnClick(View.OnClickListener onClick){
        btnCheck.setOnClickListener(onClick);
    }

}
