package com.sybero.bsd.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.LoanProductDetailActivity;
import com.sybero.bsd.utils.LogUtils;

/**
 * Shows one description text. Call setType before the view is created. A LoanProductDetailActivity
 * host gives the text by type; other hosts set it through setText.
 */
public class ProductionViewpagerFragment extends BaseFragment{

    public static final String TAG = LogUtils.makeLogTag(ProductionViewpagerFragment.class);
    private TextView descText;
    private View v;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_prodution_viewpager, container, false);
        descText = (TextView) v.findViewById(R.id.desc_text);
        // LoanDetailActivity hosts this page too and sets its text through setText afterwards.
        if (getActivity() instanceof LoanProductDetailActivity)
            descText.setText(((LoanProductDetailActivity) getActivity()).getValue(type));
        return v;
    }

    /**
     * Needs v to be inflated first. Calling it before onCreateView fails on the null v.
     */
    public void setText(String str) {
        if (descText == null)
            descText = (TextView) v.findViewById(R.id.desc_text);
        descText.setText(str);
    }
}
