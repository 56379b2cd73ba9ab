/*
 * Shows a dialog at 80% of the screen width for entering an asset of another kind: a free-text
 * type and three value fields. Its lifecycle matches the land dialog: intiDialog builds the views,
 * then initSpinnerData or editorDialog prepares the fields, and Confirm validates them and sends a
 * ReturnLandBean with the stored tag and isEditor to the callback. The callback it holds is the
 * land dialog's ClickListenerInterface, so one implementation can serve both dialogs. The dialog
 * never dismisses itself.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.model.ReturnLandBean;

public class AddAssetsOtherBottomDialog extends Dialog implements
        android.view.View.OnClickListener {

    private Context context;
    private EditText textOne;
    private InputEdittext textTwo;
    private InputEdittext textThree;
    private EditText textType;
    private View textTypeLine;
    private LinearLayout textTypeBody;
    private LinearLayout landLine;
    private TextView tvConfirm;
    private TextView tvCancel;
    private View view;
    private String tag;
    /**
     * Despite its name, this is a plain EditText, so the type is typed in, not picked from a list.
     */
    private EditText assetsSpinner;
    private boolean isEditor;
    private String[] landData = new String[]{"车辆1", "车辆2", "其他", "请选择其他类型"};
    public AddAssetsOtherBottomDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void intiDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.add_assets_other_bottom_dialog, null);
        setCanceledOnTouchOutside(false);
        setContentView(view);
        initView();
    }
    public void resetFocuse(){
        assetsSpinner.requestFocus();
        assetsSpinner.setFocusable(true);
        assetsSpinner.setFocusableInTouchMode(true);
        assetsSpinner.requestFocus();
    }

    public void initView() {
        tvConfirm = (TextView) view.findViewById(R.id.confirm);
        tvCancel = (TextView) view.findViewById(R.id.cancel);
        textOne =  view.findViewById(R.id.text_one);
        textTwo =  view.findViewById(R.id.text_two);
        textThree =  view.findViewById(R.id.text_three);
        textType = view.findViewById(R.id.text_type);
        textTypeLine = view.findViewById(R.id.text_type_line);
        assetsSpinner = view.findViewById(R.id.add_assets_type);
        landLine = view.findViewById(R.id.land_line);
        textTypeBody = view.findViewById(R.id.text_type_body);
        // textTwo gets only a setMax of 100.00, while textThree also gets setDecLen 2. textTwo's
        // click listener is the empty onClick below, so tapping it opens nothing.
        textTwo.setMax(100.00);
        textThree.setMax(10000.00);
        textThree.setDecLen(2);
        textTwo.setOnClickListener(this);
        tvConfirm.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Typed as the land dialog's interface, so callers register the same kind of callback for both
     * dialogs.
     */
    private AddAssetsLandBottomDialog.ClickListenerInterface clickListenerInterface;
    private ReturnLandBean returnData;

    public interface ClickListenerInterface {

        public void doCancel();

        public void doConfirm(ReturnLandBean data,String tag,boolean isEditor);

    }

    public void setClicklistener(AddAssetsLandBottomDialog.ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements android.view.View.OnClickListener {

        /**
         * Cancel only reports back. Confirm calls the callback only after checkData passes, and
         * otherwise shows a toast and keeps the input.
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
                        CommonUtils.showToast("请填写完整信息");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private void setReturnData() {
        returnData = new ReturnLandBean();
        // This class never changes textType's visibility, so which branch runs depends on its
        // initial state in the inflated layout.
        if(textType.isShown()){
            returnData.setOne(textType.getText().toString());
        }else {
            returnData.setOne(assetsSpinner.getText().toString());
        }
        returnData.setTwo(textOne.getText().toString());
        returnData.setThree(textTwo.getText().toString());
        returnData.setFour(textThree.getText().toString());
        clickListenerInterface.doConfirm(returnData,tag,isEditor);

    }

    private boolean checkData() {
        // Requires typed type text, a non-blank textType whenever it is visible, and non-empty
        // text in all three value fields.
        return assetsSpinner.getText().toString().length() > 0 && !((textType.isShown()&&CommonUtils.isBlank(textType.getText().toString()))) && textOne.getText().length() > 0
                && textTwo.getText().length() > 0
                && textThree.getText().length() >0
                ;
    }


    public void  cleanData(){
        textOne.setText("");
        textTwo.setText("");
        textThree.setText("");
        textType.setText("");
    }

    /**
     * Only stores the tag for doConfirm; nothing here needs list setup.
     */
    public void initSpinnerData(String tag) {
        this.tag = tag;
    }

    public void setEditor(boolean result){
        isEditor = result;
    }
    /**
     * Only tag "1" prefills the fields, and any other tag leaves them unchanged. The stored tag is
     * not updated here, so doConfirm returns the one given to initSpinnerData.
     */
    public void editorDialog(ReturnLandBean returnData, String tag) {
            switch (tag){
                case "1":
                    assetsSpinner.setText(returnData.getOne());
                    textOne.setText(returnData.getTwo());
                    textTwo.setText(returnData.getThree());
                    textThree.setText(returnData.getFour());
                    break;
            }
    }

    @Override
    public void onClick(View v) {
    }
}
