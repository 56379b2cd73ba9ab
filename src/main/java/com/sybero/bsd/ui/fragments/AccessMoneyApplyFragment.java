/*
 * Builds and validates a bank appointment form. onCreateView inflates the form, prefills name and
 * mobile from the cache and fills the outlet spinner from setItems. It shows the address, product
 * and term rows only when they apply. Tapping the time opens a date dialog and then a time dialog,
 * which store their result in appointTime. The host calls getMoney and getParams on submit.
 * getParams checks fields in a fixed order and toasts the first problem, returning null, or
 * returns the parameter map. Subclasses reuse v and extend getParams.
 */
package com.sybero.bsd.ui.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.accessmoney.AccessMoneyApplyActivity;
import com.sybero.bsd.utils.CheckPhoneUtils;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 存款预约表单: amount, appointment time, name, phone, outlet and, for door-to-door service, the
 * address. The host checks the amount and posts getParams() to url_apply_depo_product.
 * Arguments: "accessType" 0 counter / 1 door-to-door, "typeGetOrPut" 1 deposit, "termData" the
 * term shown (optional).
 */
public class AccessMoneyApplyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The order list reads the first ten characters of appointTime as the date.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /* 网点列表 */
    private String[] items;

    /**
     * The root view from the last onCreateView; null before it runs.
     */
    protected View v;
    private EditText etMoney;
    private TextView tvTime;
    private EditText etName;
    private EditText etPhone;
    private Spinner spWebsite;
    private EditText etAddress;

    /* 选中的预约时间, null until one is picked */
    private Calendar appointTime;

    /**
     * Must be set before onCreateView, which copies it into the spinner adapter. A null array
     * gives an empty spinner, so getParams then stops at 请选择网点.
     */
    public void setItems(String[] items) {
        this.items = items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_access_money_apply, container, false);
        etMoney = (EditText) v.findViewById(R.id.et_appoint_money);
        tvTime = (TextView) v.findViewById(R.id.tv_appoint_time);
        etName = (EditText) v.findViewById(R.id.et_appoint_name);
        etPhone = (EditText) v.findViewById(R.id.et_appoint_phone);
        spWebsite = (Spinner) v.findViewById(R.id.sp_appoint_website);
        etAddress = (EditText) v.findViewById(R.id.et_appoint_address);

        // Name and phone are prefilled from the cache keys "userRealName" and "mobile", and the
        // user can still edit them.
        etName.setText(CommonUtils.readStringFromCache("userRealName"));
        etPhone.setText(CommonUtils.readStringFromCache("mobile"));
        spWebsite.setAdapter(new SpinnerSimpleAdapter(getActivity(), items == null ? new String[0] : items, false));
        tvTime.setOnClickListener(this);
        // The address row is only for door-to-door service.
        v.findViewById(R.id.ll_appoint_address).setVisibility(isDoorToDoor() ? View.VISIBLE : View.GONE);

        // Product name and rate appear only under AccessMoneyApplyActivity, with "%" appended to
        // getRate(). For example, a rate of 3.5 shows "3.5%".
        if (getActivity() instanceof AccessMoneyApplyActivity) {
            AccessMoneyApplyActivity host = (AccessMoneyApplyActivity) getActivity();
            v.findViewById(R.id.ll_product_info).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.tv_product_name)).setText(host.getName());
            ((TextView) v.findViewById(R.id.tv_product_rate)).setText(host.getRate() + "%");
        }
        // Missing arguments or a blank termData leave the term row as the layout has it.
        String termData = getArguments() == null ? null : getArguments().getString("termData");
        if (CommonUtils.isNotBlank(termData)) {
            v.findViewById(R.id.ll_product_term).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.tv_product_term)).setText(termData);
        }
        return v;
    }

    private boolean isDoorToDoor() {
        // Any accessType other than 1, including missing arguments, counts as counter service.
        return getArguments() != null && getArguments().getInt("accessType", 0) == 1;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_appoint_time) {
            chooseTime();
        }
    }

    /**
     * Picks the day first, then the hour and minute.
     */
    private void chooseTime() {
        // Starts from the previous pick, or from now if there is none. Because this works on a
        // clone, choosing a date and then cancelling the time dialog leaves appointTime unchanged.
        final Calendar c = appointTime == null ? Calendar.getInstance() : (Calendar) appointTime.clone();
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker's month is zero-based like Calendar's, so it is passed straight in.
                c.set(year, month, dayOfMonth);
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        // appointTime is replaced only after both dialogs finish. Seconds and
                        // milliseconds keep whatever the starting Calendar had.
                        appointTime = c;
                        tvTime.setText(timeFormat.format(c.getTime()));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 预约金额（万元）; 0 when the field is empty or not a number.
     */
    public double getMoney() {
        // For example, "1.5" gives 1.5, while "" or "abc" gives 0. Before the view exists, the
        // empty string also gives 0.
        String money = etMoney == null ? "" : etMoney.getText().toString().trim();
        try {
            return Double.parseDouble(money);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * The booking fields, or null after a toast when one is missing or wrong.
     */
    public Map<String, String> getParams() {
        // Reads the views directly, so onCreateView must have run first.
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        if (appointTime == null) {
            ToastUtils.showToast(getActivity(), "请选择预约时间");
        } else if (appointTime.getTimeInMillis() < System.currentTimeMillis()) {
            ToastUtils.showToast(getActivity(), "预约时间不能早于当前时间");
        } else if (CommonUtils.isBlank(name)) {
            ToastUtils.showToast(getActivity(), "请输入预约人姓名");
        } else if (!CheckPhoneUtils.isCellPhone(phone)) {
            ToastUtils.showToast(getActivity(), "请输入正确的手机号");
        } else if (spWebsite.getSelectedItem() == null) {
            ToastUtils.showToast(getActivity(), "请选择网点");
        } else if (isDoorToDoor() && CommonUtils.isBlank(address)) {
            ToastUtils.showToast(getActivity(), "请输入上门地址");
        } else {
            Map<String, String> params = new HashMap<>();
            // appointType "1" is door-to-door, "2" the counter; productType "1" deposit, "2" withdrawal.
            params.put("appointType", isDoorToDoor() ? "1" : "2");
            // getArguments() must be non-null here. A typeGetOrPut of 1, or a missing one, gives
            // "1"; any other value gives "2".
            params.put("productType", getArguments().getInt("typeGetOrPut", 1) == 1 ? "1" : "2");
            params.put("appointTime", timeFormat.format(appointTime.getTime()));
            // The amount is sent as typed after trimming; getParams itself never checks it.
            params.put("appointAccount", etMoney.getText().toString().trim());
            params.put("appointName", name);
            params.put("telephone", phone);
            params.put("website", spWebsite.getSelectedItem().toString());
            if (isDoorToDoor()) {
                params.put("address", address);
            }
            return params;
        }
        // Reached after any failed check, with the toast already shown.
        return null;
    }
}
