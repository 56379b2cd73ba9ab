/*
 * Holds four independently settable lists of untyped tip entries grouped by outcome, with no other
 * behaviour. Each getter returns the exact list last given to its setter, or null if none was set,
 * and callers must cast each Object element themselves.
 */
package com.sybero.bsd.widget.model.loanModel;

import java.util.List;

public class CommonTipsBean {
    private List<Object> passTips;
    private List<Object> backTips;
    private List<Object> rejectTips;
    private List<Object> laststepips;

    public List<Object> getPassTips() {
        return passTips;
    }

    public void setPassTips(List<Object> passTips) {
        this.passTips = passTips;
    }

    public List<Object> getBackTips() {
        return backTips;
    }

    public void setBackTips(List<Object> backTips) {
        this.backTips = backTips;
    }

    public List<Object> getRejectTips() {
        return rejectTips;
    }

    public void setRejectTips(List<Object> rejectTips) {
        this.rejectTips = rejectTips;
    }

    public List<Object> getLaststepips() {
        return laststepips;
    }

    public void setLaststepips(List<Object> laststepips) {
        this.laststepips = laststepips;
    }
}
