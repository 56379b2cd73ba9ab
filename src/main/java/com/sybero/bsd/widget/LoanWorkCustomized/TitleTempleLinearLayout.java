/*
 * Builds one titled form section from a LoanCustomerFatherBean. The title comes from the templet
 * name. Each templet element becomes an LLLoanWorkCustomziedCentreView, and every one of them
 * receives the parsed saved-answers JSON, the edit flag and the bean's id. The child views are
 * kept in a list in display order. getData later asks each child, in that order, to write its
 * value into one shared JSONObject. getVersionId reports the templet id the answers belong to.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleTempleLinearLayout extends LinearLayout {

    private Context context;
    private LinearLayout llContent;
    private TextView tvTitle;
    private Boolean canEdit;
    private LoanCustomerFatherBean loanCustomerFatherBean;
    private JSONObject jsonAnswerObject;
    private List<LLLoanWorkCustomziedCentreView> baselineLayoutList;

    public TitleTempleLinearLayout(Context context, LoanCustomerFatherBean loanCustomerFatherBean, Boolean canEdit) {
        super(context);
        this.context = context;
        this.canEdit = canEdit;
        this.loanCustomerFatherBean = loanCustomerFatherBean;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_title_temple, this);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Both init methods use tvTitle and llContent, so they must run after the inflate and the
        // findViewById calls.
        initTitle();
        initLL();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        tvTitle.setText(this.loanCustomerFatherBean.getTempletName());
    }

    /**
     * 初始化输入框区域
     */
    private void initLL() {
        baselineLayoutList = new ArrayList<>();
        // An answers string that cannot be parsed leaves jsonAnswerObject null, and every child
        // then receives null. This includes the "" that TypeResultFatherDeserializer stores when
        // the key is absent.
        try {
            jsonAnswerObject = new JSONObject(this.loanCustomerFatherBean.getTempletValueJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < this.loanCustomerFatherBean.getTempletElementJson().size(); i++) {
            LLLoanWorkCustomziedCentreView llLoan = new LLLoanWorkCustomziedCentreView(context, (LoanCustomerTempletElementBean) this.loanCustomerFatherBean.getTempletElementJson().get(i), jsonAnswerObject, canEdit, this.loanCustomerFatherBean.getId());
            // The list mirrors the order in which views are added; getData walks it in that same
            // order.
            baselineLayoutList.add(llLoan);
            llContent.addView(llLoan);
        }
    }

    /**
     * 获取数据
     */
    public JSONObject getData() {
        JSONObject jsonObject = new JSONObject();
        // One try block covers the whole loop. An exception from any child skips the remaining
        // children, and the partly filled object is still returned.
        try {
            for (int i = 0; i < baselineLayoutList.size(); i++) {
                LLLoanWorkCustomziedCentreView llLoanWorkCustomziedCentreView = baselineLayoutList.get(i);
                llLoanWorkCustomziedCentreView.addJsonObject(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取该部分的版本id
     */
    public String getVersionId() {
        // Returns the templet id, not the bean's own id that was passed to the children.
        return loanCustomerFatherBean.getTempletId();
    }

}
