/*
 * Serializable holder for one loan template record: its identifiers, product and state, the list
 * of template elements that drives the form views, and the saved values as raw JSON text.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *  获取模板类   第一层
 *
 */
public class LoanCustomerFatherBean implements Serializable {


    private String id;
    private String loanState;
    private String productId;
    private List<LoanCustomerTempletElementBean> templetElementJson;
    private String templetId;
    private String templetName;
    private String templetValueJson;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Parses loanState on every call and falls back to 0 when parsing fails: "3" gives 3, while
     * null, "" or "abc" give 0, so 0 also stands for an unparseable state.
     */
    public int getLoanState() {
        int i = 0;
        try {
            i = Integer.valueOf(loanState);
        } catch (Exception e) {

        }
        return i;
    }

    public void setLoanState(String loanState) {
        this.loanState = loanState;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public List<LoanCustomerTempletElementBean> getTempletElementJson() {
        // Creates and stores an empty list when none is set, so callers can iterate or add without
        // a null check, and items added to the returned list persist.
        if (templetElementJson == null) {
            templetElementJson = new ArrayList<>();
        }
        return templetElementJson;
    }

    public void setTempletElementJson(List<LoanCustomerTempletElementBean> templetElementJson) {
        this.templetElementJson = templetElementJson;
    }

    public String getTempletId() {
        return templetId;
    }

    public void setTempletId(String templetId) {
        this.templetId = templetId;
    }

    public String getTempletName() {
        return templetName;
    }

    public void setTempletName(String templetName) {
        this.templetName = templetName;
    }

    /**
     * Kept as a String, while LLLoanWorkCustomziedCentreView takes a JSONObject, so the text has
     * to be parsed before it is passed there.
     */
    public String getTempletValueJson() {
        return templetValueJson;
    }

    public void setTempletValueJson(String templetValueJson) {
        this.templetValueJson = templetValueJson;
    }

}
