/*
 * Holds the phone and password fields of the existing-account binding form. onCreateView finds the
 * two EditTexts, onAttach keeps the context that checkData's toasts need, and the host reads the
 * values through getLoginName and getLogPassword. checkData and both getters read the fields, so
 * they only work after onCreateView has run.
 */
package com.sybero.bsd.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CheckPhoneUtils;
import com.sybero.bsd.utils.ToastUtils;

/**
 * Existing-account step of binding: phone and password of an account that is already registered.
 * The host posts them to url_bind_login after checkData passes.
 */
public class BindingLogRightFragment extends BaseFragment {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so checkData's
     * toasts have a context by the time the form can be used.
     */
    private Context context;
    private EditText phone;
    private EditText password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bind_log_right, container, false);
        phone = (EditText) v.findViewById(R.id.phone);
        password = (EditText) v.findViewById(R.id.password);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Phone first, then password; the first failing check shows its toast.
     */
    public boolean checkData() {
        // isCellPhone wants exactly eleven digits starting with 1, with nothing around them, so a
        // number typed with spaces, dashes or a country prefix is rejected here.
        if (!CheckPhoneUtils.isCellPhone(phone.getText().toString())) {
            ToastUtils.showToast(context, "请正确的手机号");
        } else if (password.length() == 0) {
            ToastUtils.showToast(context, "请输入密码");
        } else {
            return true;
        }
        return false;
    }

    public String getLoginName() {
        return phone.getText().toString();
    }

    public String getLogPassword() {
        return password.getText().toString();
    }
}
