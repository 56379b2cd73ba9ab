/*
 * Shows a dialog at 80% of the screen width for entering one family member in five text fields.
 * The caller runs intiDialog first, can prefill the fields with editorDialog, and can clear them
 * with cleanData. Confirm does not check for empty fields. It calls IDCard.verify on the fifth
 * field, and only if that succeeds does it copy all five fields in order into a LoanFamilyBean for
 * the callback. The tag and isEditor flag are passed back unchanged.
 */
package com.sybero.bsd.widget.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.IDCard;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.model.LoanFamilyBean;

public class AddFamilyMemberDialog extends Dialog implements
        android.view.View.OnClickListener {

    private Context context;
    private EditText edit_frist;
    private EditText edit_two;
    private EditText edit_three;
    private EditText edit_four;
    private EditText edit_five;
    private LinearLayout landLine;
    private TextView tvConfirm;
    private TextView tvCancel;
    private View view;
    private String tag;
    private DatePickerDialog timePickerDialog;
    private boolean isEditor;
    private String[] landData = new String[]{"姓名", "身份证号码", "联系方式", "职业", "关系"};
    private LinearLayout textTypeBody;

    public AddFamilyMemberDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * requestWindowFeature has to come before setContentView. initView must run after inflation
     * because it looks up every field in the inflated view.
     */
    public void intiDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.add_assets_family_dialog, null);
        setCanceledOnTouchOutside(false);
        setContentView(view);
        initView();
    }

    /**
     * Puts focus on the first field, repeating the request after touch-mode focus is enabled so it
     * also works on a touch device.
     */
    public void resetFocuse(){
        edit_frist.requestFocus();
        edit_frist.setFocusable(true);
        edit_frist.setFocusableInTouchMode(true);
        edit_frist.requestFocus();

    }
    public void initView() {
        tvConfirm = (TextView) view.findViewById(R.id.confirm);
        tvCancel = (TextView) view.findViewById(R.id.cancel);

        edit_frist =  view.findViewById(R.id.edit_frist);
        edit_two =  view.findViewById(R.id.edit_two);
        edit_three =  view.findViewById(R.id.edit_three);
        edit_four =  view.findViewById(R.id.edit_four);
        edit_five = view.findViewById(R.id.edit_five);
        tvConfirm.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    private ClickListenerInterface clickListenerInterface;
    private LoanFamilyBean returnData;

    public interface ClickListenerInterface {

        public void doCancel();

        public void doConfirm(LoanFamilyBean data,String tag,boolean isEditor);

    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements android.view.View.OnClickListener {

        /**
         * Cancel only calls doCancel. The dialog stays open unless the callback closes it.
         */
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.cancel:
                    clickListenerInterface.doCancel();
                    break;
                case R.id.confirm:
                    IDCard idCard = new IDCard();
                    // Concatenating with "" turns the Editable into a String before verify. If
                    // verify returns false, a toast is shown and no data is sent.
                    if(idCard.verify(""+edit_five.getText())){
                        setReturnData();
                    }else{
                        ToastUtils.showToast(context,"请输入正确的身份证");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The fields map one-to-one in order: edit_frist to one through edit_five to five.
     */
    private void setReturnData() {
        returnData = new LoanFamilyBean();
          returnData.setOne(edit_frist.getText().toString());
        returnData.setTwo(edit_two.getText().toString());
        returnData.setThree(edit_three.getText().toString());
        returnData.setFour(edit_four.getText().toString());
        returnData.setFive(edit_five.getText().toString());
        clickListenerInterface.doConfirm(returnData,tag,isEditor);

    }


    public void  cleanData(){
         edit_frist.setText("");
        edit_two.setText("");
        edit_three.setText("");
        edit_four.setText("");
        edit_five.setText("");
    }

    public void setEditor(boolean result){
        isEditor = result;
    }
    private View clickView;
    /**
     * The tag argument is not used and the stored tag is not assigned here. Every field is
     * overwritten, including with whatever the bean returns for empty values.
     */
    public void editorDialog(LoanFamilyBean returnData, String tag) {
                    edit_frist.setText(returnData.getOne());
                    edit_two.setText(returnData.getTwo());
                    edit_three.setText(returnData.getThree());
                    edit_four.setText(returnData.getFour());
                    edit_five.setText(returnData.getFive());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_two:
                clickView = v;
                timePickerDialog.show();
                break;
        }

    }
}
