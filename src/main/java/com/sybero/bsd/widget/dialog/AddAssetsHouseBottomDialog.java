/*
 * A bottom dialog form for one house asset entry: a type from a spinner, with free text when "其他"
 * is chosen, plus three numeric InputEdittext fields. textOne is capped at 100, and textTwo and
 * textThree are capped at 10000 with two decimals. Callers construct it, call intiDialog to
 * inflate and bind the views, then call initSpinnerData for a new entry or editorDialog to prefill
 * one. The listener must be set with setClicklistener before confirm or cancel is tapped. On
 * confirm, checkData must pass, then setReturnData packs the four values into a ReturnLandBean and
 * passes it to doConfirm with the stored tag and isEditor flag.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.model.ReturnLandBean;

public class AddAssetsHouseBottomDialog extends Dialog implements View.OnClickListener {
    private TextView tvConfirm;
    private TextView tvCancel;
    private InputEdittext textOne;
    private InputEdittext textTwo;
    private Spinner assetsSpinner;
    private EditText textType;

    private Context context;

    /**
     * Typed with AddAssetsLandBottomDialog's interface, not the one nested in this class.
     */
    private AddAssetsLandBottomDialog.ClickListenerInterface clickListenerInterface;
    private ReturnLandBean returnData;
    private String tag;
    private boolean isEditor;
    private InputEdittext textThree;
    private View clickView;
    private LinearLayout landLine;
    private LinearLayout textTypeBody;
    private View textTypeLine;
    private View view;
    /**
     * Five labels, with "其他" at index 3 and the prompt "请选择房屋类型" at index 4. initSpinnerData and
     * editorDialog pick entries by index, so this order matters.
     */
    private String[] HouseData = {"房屋", "楼层", "院子", "其他", "请选择房屋类型"};

    public AddAssetsHouseBottomDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before any other method that touches the views, since every view field is null
     * until initView assigns it. requestWindowFeature must come before setContentView.
     */
    public void intiDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.add_assets_house_bottom_dialog, null);

        this.setCanceledOnTouchOutside(false);

        this.setContentView(view);

        initView();
        initSpinnerListern();


    }

    private void initSpinnerListern() {
        assetsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the free-text row and its divider: visible only while "其他" is selected,
                // and hidden for every other label, including the prompt.
                if ("其他".equals(assetsSpinner.getSelectedItem().toString())) {
                    textTypeBody.setVisibility(View.VISIBLE);
                    textTypeLine.setVisibility(View.VISIBLE);
                } else {
                    textTypeBody.setVisibility(View.GONE);
                    textTypeLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets focusability before the second requestFocus, so that request can take effect even if
     * the first one did not.
     */
    public void resetFocuse(){
        //获取焦点
        textOne.requestFocus();
        textOne.setFocusable(true);
        textOne.setFocusableInTouchMode(true);
        textOne.requestFocus();
    }

    public void initView() {
        tvConfirm = (TextView) view.findViewById(R.id.confirm);
        tvCancel = (TextView) view.findViewById(R.id.cancel);
        textOne = (InputEdittext) view.findViewById(R.id.text_one);
        textTwo = (InputEdittext) view.findViewById(R.id.text_two);
        textThree = (InputEdittext) view.findViewById(R.id.text_three);
        textType = (EditText) view.findViewById(R.id.text_type);
        textTypeLine = (View) view.findViewById(R.id.text_type_line);
        assetsSpinner = (Spinner) view.findViewById(R.id.add_assets_type);
        landLine = (LinearLayout) view.findViewById(R.id.land_line);
        textTypeBody = (LinearLayout) view.findViewById(R.id.text_type_body);
        // The three numeric fields get different limits: textOne has a maximum of 100 and no
        // decimal setting, while the other two have a maximum of 10000 and a decimal setting of 2.
        textOne.setMax(100.0);
        textTwo.setMax(10000.0);
        textTwo.setDecLen(2);
        textThree.setMax(10000.0);
        textThree.setDecLen(2);
        tvConfirm.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // The dialog is 80% of the screen width. For example, a 720-pixel screen gives a dialog of
        // 576 pixels.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕的80%
        dialogWindow.setAttributes(lp);

    }

    public void setClicklistener(AddAssetsLandBottomDialog.ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    if (checkData()) {
                        //点击确定按钮的回调监听方法
                        setReturnData();
                    } else {
                        CommonUtils.showToast("请填写完整信息");
                    }
                    break;
                case R.id.cancel:
                    // Calls doCancel without dismissing the dialog here, so the listener decides
                    // whether it closes.
                    clickListenerInterface.doCancel();
                    break;
            }
        }

    }

    private void setReturnData() {
        returnData = new ReturnLandBean();
        // isShown is true only if textType and all its parents are visible, so this tracks the
        // spinner listener's toggling of textTypeBody.
        if(textType.isShown()){
            returnData.setOne(textType.getText().toString());
        }else {
            returnData.setOne(assetsSpinner.getSelectedItem().toString());
        }

        // The fields map to the bean as textOne to "two", textTwo to "three" and textThree to
        // "four". The receiver relies on this mapping.
        returnData.setTwo(textOne.getText().toString());
        returnData.setThree(textTwo.getText().toString());
        returnData.setFour(textThree.getText().toString());
        clickListenerInterface.doConfirm(returnData, tag, isEditor);
    }

    private boolean checkData() {

        // The prompt label is rejected by the "请选择" substring it contains.
        if(assetsSpinner.getSelectedItem().toString().contains("请选择")){
            return false;
        }
        if(textType.isShown()){
            if(CommonUtils.isBlank(textType.getText().toString())){
                return false;
            }
        }

        // Only emptiness is checked here, so spaces alone pass. Only the free-text type is tested
        // for blankness.
        return    textOne.getText().length() > 0
                && textTwo.getText().length() > 0
                && textThree.getText().length() > 0;
    }

    /**
     * Clears the four text fields but leaves the spinner selection and the tag unchanged.
     */
    public void cleanData(){
        textOne.setText("");
        textTwo.setText("");
        textThree.setText("");
        textType.setText("");
    }
    /**
     * Keeps the tag for doConfirm, resets the adapter and selects index 4, the prompt.
     */
    public void initSpinnerData(String tag){
        this.tag = tag;
        SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(context, HouseData, true);
        assetsSpinner.setAdapter(spinnerSimpleAdapter);
        assetsSpinner.setSelection(HouseData.length - 1);
    }

    public interface ClickListenerInterface {
        public void doConfirm(ReturnLandBean returnData, String tag, boolean isEditor);

        public void doCancel();
    }

    public void setEditor(boolean result) {
        isEditor = result;
    }

    /**
     * Acts only for tag "1" and does not overwrite the stored tag. A saved type equal to none of
     * the labels defaults to index 3, "其他", and is shown in the free-text field. For example, "院子"
     * selects index 2, while an unlisted label selects index 3 and fills textType with it.
     */
    public void editorDialog(ReturnLandBean returnData, String tag) {
        switch (tag){
            case "1":
                SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(context, HouseData, true);
                assetsSpinner.setAdapter(spinnerSimpleAdapter);
                int position = HouseData.length - 2;
                for(int i = 0; i< HouseData.length; i++){
                    if(HouseData[i].equals(returnData.getOne())){
                        position = i;
                    }
                }
                assetsSpinner.setSelection(position);
                // Sets only textType itself visible. Its container textTypeBody is shown by the
                // spinner listener once the selection reaches "其他".
                if(position == (HouseData.length - 2)){
                    textType.setVisibility(View.VISIBLE);
                    textTypeLine.setVisibility(View.VISIBLE);
                    textType.setText(returnData.getOne());
                }
                textOne.setText(returnData.getTwo());
                textTwo.setText(returnData.getThree());
                textThree.setText(returnData.getFour());
                break;
            default:
        }

    }

    /**
     * Required by View.OnClickListener but does nothing, since no view in this dialog registers
     * the dialog itself as its listener.
     */
    @Override
    public void onClick(View v) {
    }
}
