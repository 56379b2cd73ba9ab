/*
 * Shows a labelled date field that opens a date picker when tapped and stores the picked date as
 * year-month-day text. The constructor inflates the layout, wires the click handler, and shows the
 * required marker for a non-zero minimum length. A blank field opens the picker on today's date.
 * Otherwise hasDataChoose parses the current text to start from it, falling back to today if
 * parsing fails. The base-class hooks read and write the same text, and return a message when a
 * required field is empty.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.baseview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.LinearLayoutBase;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomizedBean;

import java.util.Calendar;
import java.util.Locale;

/**
 * 描述：日期选择
 */

public class LoanBaseDataChoose extends LinearLayoutBase {

    private LoanCustomizedBean loanCustomizedBean;


    private TextView tvData;
    private TextView tvName;
    private TextView tvIsNeed;
    private Context context;

    public LoanBaseDataChoose(Context context, LoanCustomizedBean loanCustomizedBean) {
        super(context);
        this.loanCustomizedBean = loanCustomizedBean;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_loan_work_customized_time_check, this);
        tvData = (TextView) findViewById(R.id.tv_data);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIsNeed = (TextView) findViewById(R.id.tv_is_need);
        init();
        initType();
    }

    private void init() {
        tvName.setText(loanCustomizedBean.getName() + ":");
        tvData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //调用时间选择器
                if (CommonUtils.isBlank(tvData.getText().toString())){
                    emptyDataChoose();
                }else {
                    hasDataChoose();
                }
            }
        });
    }

    /**
     * 名    称： emptyDataChoose
     * 功    能： 无数据选择日期
     */
    private void emptyDataChoose() {
        // Calendar months run from 0 to 11, as the picker expects, so the month is passed on
        // unchanged.
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        int year = mycalendar.get(Calendar.YEAR);
        int month = mycalendar.get(Calendar.MONTH);
        int day = mycalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int myyear,
                                          int monthOfYear, int dayOfMonth) {

                        // The picker reports a 0-based month, hence the +1, and no part is
                        // zero-padded, so a month index of 2 and day 5 end the text with "-3-5".
                        tvData.setText(myyear + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }

                }, year, month, day);
        dpd.show();
    }

    /**
     * 名    称： hasDataChoose
     * 功    能： 带数据选择日期
     */
    private void hasDataChoose(){
        try {
            // Expects year-month-day text, as written by onDateSet or set by setDataValue; the
            // month is turned back to 0-based for the picker.
            String[] datas = tvData.getText().toString().split("[-]");
            int year = Integer.valueOf(datas[0]);
            int month = Integer.valueOf(datas[1]) - 1;
            int day = Integer.valueOf(datas[2]);

            DatePickerDialog dpd = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int myyear,
                                              int monthOfYear, int dayOfMonth) {

                            tvData.setText(myyear + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }

                    }, year, month, day);
            dpd.show();
        }catch (Exception e){
            emptyDataChoose();
        }

    }

    private void initType() {
        if (loanCustomizedBean.getMinLength() == 0) {
            tvIsNeed.setVisibility(INVISIBLE);
        } else {
            tvIsNeed.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void canEdit(Boolean canEditBoolean) {
        if (canEditBoolean) {
            // A disabled text view does not fire its click listener, so the picker cannot be
            // opened in read-only mode.
            tvData.setEnabled(true);
        } else {
            tvData.setEnabled(false);
        }
    }

    @Override
    protected String getJSONKey() {
        return loanCustomizedBean.getKey();
    }

    @Override
    protected void setDataValue(String dataValue) {
        // A blank value leaves the current text as it is, so an earlier pick is kept.
        if (CommonUtils.isNotBlank(dataValue)) {
            tvData.setText(dataValue);
        }
    }

    @Override
    protected String getDataString() {
        return tvData.getText().toString();
    }

    @Override
    protected String checkDataType() {
        // Uses the marker's visibility, which initType set from the minimum length; returns null
        // when the row is optional or a date is present.
        return tvIsNeed.getVisibility()==View.VISIBLE&&CommonUtils.isBlank(tvData.getText().toString())?"请选择"+loanCustomizedBean.getName():null;
    }
}
