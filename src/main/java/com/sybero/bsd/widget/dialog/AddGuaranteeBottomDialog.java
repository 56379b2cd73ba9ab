/*
 * Shows a dialog at 80% of the screen width for entering a guarantor in four text fields.
 * intiDialog builds the view, editorDialog prefills the fields and sets the tag, and cleanData
 * empties them. Confirm requires all four fields to be non-empty and then passes them in order as
 * a ReturnLandBean, along with the tag and isEditor, to the registered callback. The dialog does
 * not dismiss itself.
 */
package com.sybero.bsd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.model.ReturnLandBean;

public class AddGuaranteeBottomDialog extends Dialog {

    private Context context;
    private EditText edit_frist;
    private EditText edit_two;
    private EditText edit_three;
    private EditText edit_four;
    private TextView tvConfirm;
    private TextView tvCancel;
    private View view;
    private String tag;
    private boolean isEditor;
    /**
     * Requests focus on the first field again after enabling touch-mode focus, so the request also
     * succeeds on a touch device.
     */
    public void resetFocuse(){
        edit_frist.requestFocus();
        edit_frist.setFocusable(true);
        edit_frist.setFocusableInTouchMode(true);
        edit_frist.requestFocus();
    }
    public AddGuaranteeBottomDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout must be inflated and set before initView, and the title feature must be removed
     * before setContentView.
     */
    public void intiDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.add_guarantee_bottom_dialog, null);
        setCanceledOnTouchOutside(false);
        setContentView(view);
        initView();
    }

    public void initView() {
        tvConfirm = (TextView) view.findViewById(R.id.confirm);
        tvCancel = (TextView) view.findViewById(R.id.cancel);

        edit_frist =  view.findViewById(R.id.edit_frist);
        edit_two =  view.findViewById(R.id.edit_two);
        edit_three =  view.findViewById(R.id.edit_three);
        edit_four =  view.findViewById(R.id.edit_four);
        tvConfirm.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    private ClickListenerInterface clickListenerInterface;
    private ReturnLandBean returnData;

    public interface ClickListenerInterface {

        public void doCancel();

        public void doConfirm(ReturnLandBean data,String tag,boolean isEditor);

    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements android.view.View.OnClickListener {

        /**
         * clickListenerInterface must be set before either button is tapped. A failed check shows
         * a toast and keeps the dialog open.
         */
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.cancel:
                    clickListenerInterface.doCancel();
                    break;
                case R.id.confirm:
                    if (checkData()) {
                        setReturnData();
                    } else {
                        CommonUtils.showToast("请填写完整担保人数据");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Checks length only, so a field holding just spaces passes.
     */
    private boolean checkData() {
        return  edit_frist.getText().length() > 0
                && edit_two.getText().length() > 0
                && edit_three.getText().length() >0
                && edit_four.getText().length() >0
                ;
    }

    private void setReturnData() {
        returnData = new ReturnLandBean();
        returnData.setOne(edit_frist.getText().toString());
        returnData.setTwo(edit_two.getText().toString());
        returnData.setThree(edit_three.getText().toString());
        returnData.setFour(edit_four.getText().toString());
        clickListenerInterface.doConfirm(returnData,tag,isEditor);

    }

    public void  cleanData(){
         edit_frist.setText("");
        edit_two.setText("");
        edit_three.setText("");
        edit_four.setText("");
    }
    public void setEditor(boolean result){
        isEditor = result;
    }
    /**
     * Only this method sets tag in this dialog, so a new entry that never calls it sends a null
     * tag to doConfirm.
     */
    public void editorDialog(ReturnLandBean returnData, String tag) {
                    this.tag = tag;
                    edit_frist.setText(returnData.getOne());
                    edit_two.setText(returnData.getTwo());
                    edit_three.setText(returnData.getThree());
                    edit_four.setText(returnData.getFour());
    }
}
