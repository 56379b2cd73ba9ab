/*
 * Turns the deposit booking form into a withdrawal form. onCreateView shows the term row with two
 * fixed terms. When setChooseCurrency was given a list, it also shows a currency row listing each
 * entry's getDesc(). getParams checks the currency choice first, lets the base form validate, then
 * adds productType "2", the chosen term and, when there is a list, the currency name.
 */
package com.sybero.bsd.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.model.AccessDataModel;

import java.util.List;
import java.util.Map;

/**
 * 取款预约表单: the deposit form plus the account kind to draw from (定期/活期) and, for foreign
 * currency, the currency. It always books a withdrawal (productType "2").
 */
public class AccessGetMoneyFragment extends AccessMoneyApplyFragment {

    /**
     * The labels themselves are sent as qukuanTerm, so changing the text changes the value sent.
     */
    private final String[] terms = new String[]{"定期", "活期"};

    /* 可取外币种类, null for local currency */
    private List<AccessDataModel> currencyList;

    private Spinner spTerm;
    private Spinner spCurrency;

    /**
     * Must be called before onCreateView, which reads the list once. A list set later never
     * reaches the spinner.
     */
    public void setChooseCurrency(List<AccessDataModel> currencyList) {
        this.currencyList = currencyList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.ll_withdraw_term).setVisibility(View.VISIBLE);
        spTerm = (Spinner) view.findViewById(R.id.sp_withdraw_term);
        spTerm.setAdapter(new SpinnerSimpleAdapter(getActivity(), terms, false));
        spCurrency = (Spinner) view.findViewById(R.id.sp_currency);
        // With a null list, the currency spinner gets no adapter and its row keeps the visibility
        // from the layout.
        if (currencyList != null) {
            String[] names = new String[currencyList.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = currencyList.get(i).getDesc();
            }
            view.findViewById(R.id.ll_currency).setVisibility(View.VISIBLE);
            spCurrency.setAdapter(new SpinnerSimpleAdapter(getActivity(), names, false));
        }
        return view;
    }

    @Override
    public Map<String, String> getParams() {
        // An empty list still shows the row but leaves nothing selected, so it stops here with
        // this toast.
        if (currencyList != null && spCurrency.getSelectedItem() == null) {
            ToastUtils.showToast(getActivity(), "请选择币种");
            return null;
        }
        Map<String, String> params = super.getParams();
        if (params != null) {
            // Overrides the productType the base class derived from typeGetOrPut, so this form
            // always books a withdrawal.
            params.put("productType", "2");
            // The term spinner always holds two items, so it has a selection.
            params.put("qukuanTerm", spTerm.getSelectedItem().toString());
            if (currencyList != null) {
                // The workbench shows currencyType in front of qukuanTerm, e.g. 美元定期.
                params.put("currencyType", spCurrency.getSelectedItem().toString());
            }
        }
        return params;
    }
}
