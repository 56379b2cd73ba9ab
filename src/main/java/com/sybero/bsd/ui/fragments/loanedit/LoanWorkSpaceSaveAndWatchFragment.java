/*
 * Builds a form from a template bean passed in the arguments and serializes the entered answers
 * back to JSON. onCreateView inflates the layout and fills it at once unless setUserVisibleHint
 * has already run; otherwise init() fills it later. hasInit keeps the views from being built
 * twice. initData parses the saved answers, creates one centre view per template element and
 * appends the views to llContent in element order. getData asks each view, in that same order, to
 * write its fields into one shared JSONObject.
 */
package com.sybero.bsd.ui.fragments.loanedit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.widget.LoanWorkCustomized.LLLoanWorkCustomziedCentreView;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerFatherBean;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerTempletElementBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanWorkSpaceSaveAndWatchFragment extends LoanBaseFragment {

    private LinearLayout llContent;
    private ScrollView scrollView;
    private List<LLLoanWorkCustomziedCentreView> baselineLayoutList;
    private LoanCustomerFatherBean loanCustomerFatherBean;
    /**
     * Saved answers parsed from the bean's value JSON and handed to every centre view; if parsing
     * fails, this stays unset for all of them.
     */
    private JSONObject jsonAnswerObject;
    private Boolean canEdit;

    private Boolean hasInit = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_loan_work_space_save_and_watch, null);
        llContent= (LinearLayout) contentView.findViewById(R.id.ll_content);
        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.GONE);
        // isViewShown is still false only if setUserVisibleHint never ran, or ran while visible
        // before a view existed; in those cases the form is filled here, otherwise init() does it.
        if (!isViewShown && !hasInit) {
            initData();
            hasInit = true;
        }
        return contentView;
    }



    /**
     * Every setUserVisibleHint call sets this to true, except one made while visible before a view
     * exists.
     */
    private boolean isViewShown = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() == null && isVisibleToUser) {
            isViewShown = false;
            return;
        }
        isViewShown = true;
    }

    @Override
    public void init() {
        if (!hasInit) {
            initData();
            hasInit = true;
        }
    }

    private void initData() {
        loanCustomerFatherBean = (LoanCustomerFatherBean) getArguments().getSerializable("data");
        // A missing "canEditor" argument yields an editable form.
        canEdit = getArguments().getBoolean("canEditor", true);
        baselineLayoutList = new ArrayList<>();
        try {
            jsonAnswerObject = new JSONObject(loanCustomerFatherBean.getTempletValueJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < loanCustomerFatherBean.getTempletElementJson().size(); i++) {
            LLLoanWorkCustomziedCentreView llLoan = new LLLoanWorkCustomziedCentreView(MainApplication.currActivity, (LoanCustomerTempletElementBean) loanCustomerFatherBean.getTempletElementJson().get(i), jsonAnswerObject, canEdit);
            baselineLayoutList.add(llLoan);
        }
        for (int i = 0; i < baselineLayoutList.size(); i++) {
            addView(i);
        }
    }

    private synchronized void addView(int i) {
        llContent.addView(baselineLayoutList.get(i));
    }

    /**
     * If initData has not run, baselineLayoutList is null; the exception is caught and "{}" is
     * returned. A failure partway returns the fields written so far.
     */
    public String getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i= 0;i<baselineLayoutList.size();i++){
                LLLoanWorkCustomziedCentreView llLoanWorkCustomziedCentreView = baselineLayoutList.get(i);
                llLoanWorkCustomziedCentreView.addJsonObject(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getVersionId(){
        return loanCustomerFatherBean.getTempletId();
    }
}
