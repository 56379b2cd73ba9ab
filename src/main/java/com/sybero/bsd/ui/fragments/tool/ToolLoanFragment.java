/*
 * Computes simple interest on a loan from an amount, a start date, an end date and an annual
 * percentage rate, all entered in ButterKnife-bound rows. The two date rows open a
 * DatePickerDialog seeded from their current text. The count button runs checkSubmit, then derives
 * the interest for a 30-day month, the interest over the whole span from daysBetween, and
 * principal plus interest. Each result is written as two-decimal text into the three rows that
 * onCreateView made read-only, and reset blanks every row. One SimpleDateFormat is shared by the
 * picker seeding, the validation and the day count.
 */
package com.sybero.bsd.ui.fragments.tool;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.view.CommonBaseLinelayout;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ToolLoanFragment extends BaseFragment {

    @BindView(R.id.money)
    CommonBaseLinelayout money;

    @BindView(R.id.early_date)
    CommonBaseLinelayout earlyDate;

    @BindView(R.id.late_date)
    CommonBaseLinelayout lateDate;

    @BindView(R.id.rate)
    CommonBaseLinelayout rate;

    @BindView(R.id.reset)
    Button reset;

    @BindView(R.id.count)
    Button count;

    @BindView(R.id.accrual_month)
    CommonBaseLinelayout accrualMonth;

    @BindView(R.id.accrual_all)
    CommonBaseLinelayout accrualAll;

    @BindView(R.id.total_money)
    CommonBaseLinelayout totalMoney;

    /**
     * Parsing with this pattern also accepts the unpadded month and day that the picker listeners
     * write back into the rows.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Set in onCreateView and used in onDestroyView, so binding must have happened before unbind
     * is called.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_loan, container, false);
        unbinder = ButterKnife.bind(this, view);


        // Input caps: the amount may go up to 20,000,000 and the rate up to 100, each with two
        // decimal places.
        money.setMax(20000000.0);
        rate.setMax(100.0);

        money.setDecLen(2);
        rate.setDecLen(2);

        // These rows are output only; onValueClicked fills them after a successful count.
        accrualAll.setIsEnable(false);
        accrualMonth.setIsEnable(false);
        totalMoney.setIsEnable(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views and their click listeners once the fragment's view is gone.
        unbinder.unbind();
    }

    /**
     * Reassigned on every date click; each listener dismisses the dialog through this field, so it
     * must point at the dialog that is showing.
     */
    DatePickerDialog datePickerDialog;

    @OnClick({R.id.early_date, R.id.late_date})
    public void onViewClicked(View view) {
        // Today's date is the default whenever the row is blank or its text fails to parse.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        switch (view.getId()) {

            case R.id.early_date:
                // A start date already in the row seeds the picker instead; on ParseException the
                // stack trace is printed and today's values stay.
                if (earlyDate.getText() != null && earlyDate.getText().length() > 0) {
                    try {
                        Date date = format.parse(earlyDate.getText().toString());
                        calendar.setTime(date);
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        datePickerDialog.dismiss();
                        // The picker's month is zero-based, hence the +1, and the text is written
                        // without zero padding.
                        earlyDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, year, month, day);

                break;
            // 24 * 3600 * 1000 is 86,400,000 ms and fits in an int; an end date already in the row
            // overrides this default below.
            case R.id.late_date:
                // Default end date is one day after today
                calendar.setTime(new Date(calendar.getTime().getTime() + 24 * 3600 * 1000));
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                if (lateDate.getText() != null && lateDate.getText().length() > 0) {
                    try {
                        Date date = format.parse(lateDate.getText().toString());
                        calendar.setTime(date);
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        datePickerDialog.dismiss();
                        lateDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, year, month, day);
                break;
        }
        // Both branches assign datePickerDialog before this point.
        datePickerDialog.show();
    }

    @OnClick({R.id.count, R.id.reset})
    public void onValueClicked(View view) {
        switch (view.getId()) {
            case R.id.count:
                // checkSubmit returns false only when the input is usable, so the calculation runs
                // only in that case.
                if (!checkSubmit()) {
                    try {
                        DecimalFormat df = new DecimalFormat("#0.00");

                        double m = Double.parseDouble(money.getText().toString());
                        // Daily rate from the annual percentage, on a 360-day year
                        double r = Double.parseDouble(rate.getText().toString()) / 100 / 360;

                        // Interest for a fixed 30-day month: with an amount of 10000 and r of
                        // 0.0001, 30 * 0.0001 * 10000 = 30.00.
                        double a = 30 * r * m;

                        int day = daysBetween(earlyDate.getText().toString(), lateDate.getText().toString());

                        // The actual span is used here. For 90 days in the same example, t = 90 *
                        // 0.0001 * 10000 = 90.00, and the total shown is 10090.00.
                        double t = day * r * m;

                        accrualMonth.setText("" + df.format(a));
                        accrualAll.setText("" + df.format(t));
                        totalMoney.setText(df.format(t + m));
                    } catch (NumberFormatException e) {
                        // A non-numeric amount or rate leaves the result rows as they were.
                        return;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                break;

            // Clears the inputs and the outputs alike, so no stale result stays beside new input.
            case R.id.reset:
                money.setText("");
                earlyDate.setText("");
                lateDate.setText("");
                rate.setText("");
                accrualMonth.setText("");
                accrualAll.setText("");
                totalMoney.setText("");
                break;
        }
    }

    /**
     * Returns true when the input is not ready, and only one message is shown per call. The first
     * blank field, in the order amount, start date, end date, rate, gets a toast. If all four are
     * filled, a start date after the end date also gets a toast. A date that fails to parse is
     * only logged and counts as passing, so the method then returns false.
     */
    private boolean checkSubmit() {
        boolean flag = true;

        if (CommonUtils.isBlank(money.getText())) {
            ToastUtils.showShortToast("请输入贷款金额");
        } else if (CommonUtils.isBlank(earlyDate.getText())) {
            ToastUtils.showShortToast("请输入贷款起始日");
        } else if (CommonUtils.isBlank(lateDate.getText())) {
            ToastUtils.showShortToast("请输入贷款终止日");
        } else if (CommonUtils.isBlank(rate.getText())) {
            ToastUtils.showShortToast("请输入利率");
        } else {
            try {
                if (format.parse(earlyDate.getText().toString()).after((format.parse(lateDate.getText().toString())))) {
                    ToastUtils.showShortToast("贷款起始日不得晚于贷款终止日");
                    return flag;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            flag = false;
        }

        return flag;
    }

    /**
     * 计算两个日期之间相差的天数
     *
     * @param smdate 较小的时间
     * @param bdate  较大的时间
     * @return 相差天数
     * @throws ParseException
     */
    public int daysBetween(String smdate, String bdate) throws ParseException {

        // Adds each date's zone and daylight offsets to its epoch milliseconds so both values
        // count from local midnight. Integer division by 86,400,000 then gives whole days, which
        // are negative if bdate is the earlier date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(format.parse(smdate));
        long time1 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        cal.setTime(format.parse(bdate));
        long time2 = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        // Narrows the long through a string; a value outside int range would throw
        // NumberFormatException, which the count handler catches.
        return Integer.parseInt(String.valueOf(between_days));
    }
}
