/*
 * Shows a labelled spinner listing the names from the bean's type dictionary, followed by a final
 * placeholder entry that stands for no choice. The placeholder sits at the index equal to the list
 * size, so every read and check compares the selected position with that size. setId links the
 * spinner to one of two shared helpers depending on its key. Keys containing "_sum_to_" are
 * registered with AddCalculation, which is told each new numeric value; all other keys go to
 * BothChoose. Names longer than six characters get a wider layout.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.baseview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.LoanWorkCustomized.LinearLayoutBase;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerTypeValueBean;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomizedBean;
import com.sybero.bsd.widget.LoanWorkCustomized.otherCalculation.AddCalculation;
import com.sybero.bsd.widget.LoanWorkCustomized.otherCalculation.BothChoose;
import com.sybero.bsd.widget.LoanWorkCustomized.utils.LoanWorkAdapter;

import java.util.List;

/**
 * 功能：自定义下拉选择项
 */

public class LoanBaseSelect extends LinearLayoutBase {

    private LoanCustomizedBean loanCustomizedBean;

    private Spinner spData;
    private TextView tvName;
    private TextView tvIsNeed;
    private Context context;

    public LoanBaseSelect(Context context, LoanCustomizedBean loanCustomizedBean) {
        super(context);
        this.context = context;
        this.loanCustomizedBean = loanCustomizedBean;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(loanCustomizedBean.getName().length() > 6){
            inflater.inflate(R.layout.ll_loan_work_customized_spinner_long, this);
        }
        else{
            inflater.inflate(R.layout.ll_loan_work_customized_spinner, this);
        }

        spData = (Spinner) findViewById(R.id.sp_data);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIsNeed = (TextView) findViewById(R.id.tv_is_need);

        init();
        initType();
    }

    @Override
    public void setId(String id) {
        checkKeyWith(id);
        //加入元素进入Map
    }

    private void checkKeyWith(String id) {
        String key = loanCustomizedBean.getKey();

        if (key.indexOf("_sum_to_") >= 0) {
            String keyEnd;
            try {
                // For key "a_sum_to_b" and id "3", the group key is "b3". A key that ends in
                // "_sum_to_" splits into a single part, so index 1 throws and the spinner is left
                // unregistered.
                keyEnd = key.split("_sum_to_")[1] + id;
            } catch (Exception e) {
                return;
            }
            AddCalculation.getIntance().addStartMap(keyEnd, spData);
            // The group key is stored as a tag so that the listener can pass it to calculationNub.
            spData.setTag(R.id.KEY, keyEnd);
            spData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (spData.getTag(R.id.KEY) != null) {
                        try {
                            // The selected option's value is parsed and stored as the VALUE tag
                            // before the group is recalculated. The placeholder position has no
                            // option, so get throws there and the tag falls back to the string
                            // "0"; a non-numeric value falls back the same way.
                            spData.setTag(R.id.VALUE, Double.valueOf(loanCustomizedBean.getTypeDicValue().get(position).getValue()));
                        } catch (Exception e) {
                            spData.setTag(R.id.VALUE, "0");
                        }

                        AddCalculation.getIntance().calculationNub(spData.getTag(R.id.KEY).toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            BothChoose.getIntance().checkStringSpinner(key, spData);
        }
    }



    private void initType() {
        if (loanCustomizedBean.getMinLength() == 0) {
            tvIsNeed.setVisibility(INVISIBLE);
        } else {
            tvIsNeed.setVisibility(VISIBLE);
        }
    }

    private void init() {
        tvName.setText(loanCustomizedBean.getName() + ":");
        List<LoanCustomerTypeValueBean> list = loanCustomizedBean.getTypeDicValue();
        // One extra slot holds the placeholder at the last index. With options A and B the entries
        // are A, B and the placeholder, and the selection starts at index 2.
        String[] data = new String[list.size() + 1];
        for (int i = 0; i < loanCustomizedBean.getTypeDicValue().size(); i++) {
            data[i] = list.get(i).getName();
        }
        data[list.size()]="请选择";
        LoanWorkAdapter spinnerSimpleAdapter = new LoanWorkAdapter(context,data,true);
        spinnerSimpleAdapter.setbgClor(Color.parseColor("#fff0cd"));
        spData.setAdapter(spinnerSimpleAdapter);
        spData.setSelection(data.length-1);
    }


    @Override
    protected String getJSONKey() {
        return loanCustomizedBean.getKey();
    }

    @Override
    protected void setDataValue(String dataValue) {
        List<LoanCustomerTypeValueBean> lists = loanCustomizedBean.getTypeDicValue();
        // The placeholder is selected first, so a value that matches no option shows no choice.
        // Because the loop does not stop at a match, the last option with a matching value wins.
        spData.setSelection(lists.size());
        for (int i = 0; i < lists.size(); i++) {
            if (dataValue.equals( lists.get(i).getValue())) {
                spData.setSelection(i);
            }
        }
    }

    @Override
    protected void canEdit(Boolean canEditBoolean) {
        if (canEditBoolean) {
            // Passing true never re-enables a disabled spinner, because setEnabled is called only
            // when the spinner is already enabled.
            if (spData.isEnabled()) {
                spData.setEnabled(canEditBoolean);
            }
        } else {
            spData.setEnabled(false);
        }
    }

    @Override
    protected String getDataString() throws Exception {
        // The placeholder position gives an empty string; any other position returns that option's
        // value, so index 0 gives the first option's value.
        return spData.getSelectedItemPosition() == loanCustomizedBean.getTypeDicValue().size()?"": loanCustomizedBean.getTypeDicValue().get(spData.getSelectedItemPosition()).getValue();
    }

    @Override
    protected String checkDataType() {
        // Fails only when the row is required and the placeholder is still selected; the message
        // puts the row name before the prompt.
        return tvIsNeed.getVisibility()==View.VISIBLE&&spData.getSelectedItemPosition() == loanCustomizedBean.getTypeDicValue().size()?loanCustomizedBean.getName()+"请选择":null;
    }
}
