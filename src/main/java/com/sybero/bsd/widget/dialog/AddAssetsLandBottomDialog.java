/*
 * Shows a dialog at 80% of the screen width for entering one land asset: a land type chosen from a
 * spinner, two amount fields and a date picked with a DatePickerDialog. The caller must run
 * intiDialog first, because it inflates the layout and looks up every view that the other methods
 * use. After that the caller uses initSpinnerData for a new entry or editorDialog to prefill an
 * existing one. Confirm checks the inputs, packs them into a ReturnLandBean and passes that bean,
 * the stored tag and the isEditor flag to the registered ClickListenerInterface. The dialog never
 * dismisses itself, so closing it is up to that callback.
 */
package com.sybero.bsd.widget.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.model.ReturnLandBean;

import java.util.Calendar;

public class AddAssetsLandBottomDialog extends Dialog implements
        android.view.View.OnClickListener {

    private Context context;
    private InputEdittext textOne;
    private TextView textTwo;
    private InputEdittext textThree;
    private EditText textType;
    private View textTypeLine;
    private LinearLayout textTypeBody;
    private LinearLayout landLine;
    private TextView tvConfirm;
    private TextView tvCancel;
    private View view;
    private String tag;
    private DatePickerDialog timePickerDialog;
    private Spinner assetsSpinner;
    /**
     * Not read by the dialog itself; it is returned unchanged through doConfirm so the caller can
     * tell an edit from a new entry.
     */
    private boolean isEditor;
    /**
     * Order matters: the second-to-last entry "其他" shows the free-text type field, and the last
     * entry is the placeholder that initSpinnerData selects and that checkData rejects because it
     * contains "请选择".
     */
    private String[] landData = new String[]{"承包地", "经营地", "宅基地", "其他", "请选择土地类型"};
    public AddAssetsLandBottomDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * requestWindowFeature must come before setContentView, and initSpinnerListern needs the
     * spinner that initView finds, so these steps cannot be reordered.
     */
    public void intiDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.add_assets_land_bottom_dialog, null);
        setCanceledOnTouchOutside(false);
        setContentView(view);
        initView();
        initSpinnerListern();
    }


    private void initSpinnerListern(){
        assetsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing "其他" shows the custom-type row; any other entry hides it. Hiding the
                // parent body makes textType.isShown() false, which decides both validation and
                // which type value is returned.
                if("其他".equals(assetsSpinner.getSelectedItem().toString())){
                    textTypeBody.setVisibility(View.VISIBLE);
                    textTypeLine.setVisibility(View.VISIBLE);
                }else{
                    textTypeBody.setVisibility(View.GONE);
                    textTypeLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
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
        // Both amount fields get the same setMax/setDecLen settings. textTwo gets none because it
        // holds a picked date, not a number.
        textOne.setMax(10000.00);
        textOne.setDecLen(2);
        textThree.setMax(10000.00);
        textThree.setDecLen(2);
        textTwo.setOnClickListener(this);
        tvConfirm.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // For example, a 1080 px wide screen gives a window width of 864 px, since the cast
        // truncates the fraction.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);

        Calendar cal = Calendar.getInstance();
        // The picker is built once, starting at today's date. The same instance serves every date
        // click, and clickView decides which TextView receives the result.
        if (timePickerDialog == null) {
            timePickerDialog = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker dp, int year, int month, int day) {
                            // The chosen date is written only while the picker view is on screen.
                            if (dp.isShown()) {
                                // The month from the picker is zero-based, so month 0 and day 5
                                // become "-01-05" after the year, zero-padded to two digits.
                                String startTime = String.format("%d-%02d-%02d", year,
                                        month + 1, day);
                                ((TextView) clickView).setText(startTime);
                            }
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            // Cancelling the picker clears the date field, so checkData fails until a date is
            // picked again.
            timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                        ((TextView)clickView).setText("");
                }
            });
        }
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
         * Both buttons share this listener, and clickListenerInterface must be set before either
         * is tapped. Cancel only reports back to the caller.
         */
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.cancel:
                    clickListenerInterface.doCancel();
                    break;
                case R.id.confirm:
                    // If any check fails, a toast is shown and the callback is not called, so the
                    // dialog stays open with the input kept.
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
        // A visible custom-type field means "其他" was chosen, so the typed text is returned instead
        // of the spinner label.
        if(textType.isShown()){
            returnData.setOne(textType.getText().toString());
        }else {
            returnData.setOne(assetsSpinner.getSelectedItem().toString());
        }
        returnData.setTwo(textOne.getText().toString());
        returnData.setThree(textTwo.getText().toString());
        returnData.setFour(textThree.getText().toString());
        clickListenerInterface.doConfirm(returnData,tag,isEditor);

    }

    private boolean checkData() {
        // Passes only when the placeholder is not selected, the custom type is non-blank whenever
        // it is visible, and the two amounts and the date are all non-empty.
        return !assetsSpinner.getSelectedItem().toString().contains("请选择") && !((textType.isShown()&&CommonUtils.isBlank(textType.getText().toString()))) && textOne.getText().length() > 0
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
     * The second requestFocus runs after the field is made focusable in touch mode, because on a
     * touch device a view that is not focusable in touch mode cannot take focus.
     */
    public void resetFocuse(){
        textOne.requestFocus();
        textOne.setFocusable(true);
        textOne.setFocusableInTouchMode(true);
        textOne.requestFocus();
    }
    /**
     * Stores the tag that doConfirm will return, and sets a fresh adapter so the spinner starts on
     * the placeholder entry.
     */
    public void initSpinnerData(String tag) {
        this.tag = tag;
            SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(context , landData,true);
            assetsSpinner.setAdapter(spinnerSimpleAdapter);
            // landData.length-1 is index 4, the placeholder entry.
            assetsSpinner.setSelection(landData.length-1);
    }

    public void setEditor(boolean result){
        isEditor = result;
    }
    private View clickView;
    public void editorDialog(ReturnLandBean returnData, String tag) {
            switch (tag){
                case "1":
                    SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(context , landData,true);
                    assetsSpinner.setAdapter(spinnerSimpleAdapter);
                    // The default is index 3, "其他". A label that matches no entry, such as a
                    // custom type typed earlier, stays on "其他" and reappears as free text, while
                    // "宅基地" would give index 2.
                    int position = landData.length-2;
                    for(int i = 0 ; i < landData.length ; i++){
                        if(landData[i].equals(returnData.getOne())){
                            position = i;
                        }
                    }
                    assetsSpinner.setSelection(position);
                    // Only the text field and its divider are shown here. The body row is shown by
                    // the spinner listener when the selection of "其他" is delivered.
                    if(position == landData.length-2){
                        textType.setVisibility(View.VISIBLE);
                        textTypeLine.setVisibility(View.VISIBLE);
                        textType.setText(returnData.getOne());
                    }
                    textOne.setText(returnData.getTwo());
                    textTwo.setText(returnData.getThree());
                    textThree.setText(returnData.getFour());
                    break;
            }
    }

    @Override
    public void onClick(View v) {
        // Only the date field is routed here. It is remembered as clickView so that the shared
        // picker's set and cancel callbacks write to it.
        switch (v.getId()){
            case R.id.text_two:
                clickView = v;
                timePickerDialog.show();
                break;
        }

    }
}
