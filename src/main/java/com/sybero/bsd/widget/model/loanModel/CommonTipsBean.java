package com.sybero.bsd.widget.model.loanModel;

import java.util.List;
import java.util.Objects;

/**
 * None of the four tip lists is initialised, so each getter returns null until its setter is
 * called and callers must check before iterating.
 */
public class CommonTipsBean {
    private List<Objects> passTips;
    private List<Objects> backTips;
    private List<Objects> rejectTips;
    private List<Objects> laststepips;

    public List<Objects> getPassTips() {
        return passTips;
    }

    public void setPassTips(List<Objects> passTips) {
        this.passTips = passTips;
    }

    public List<Objects> getBackTips() {
        return backTips;
    }

    public void setBackTips(List<Objects> backTips) {
        this.backTips = backTips;
    }

    public List<Objects> getRejectTips() {
        return rejectTips;
    }

    public void setRejectTips(List<Objects> rejectTips) {
        this.rejectTips = rejectTips;
    }

    public List<Objects> getLaststepips() {
        return laststepips;
    }

    public void setLaststepips(List<Objects> laststepips) {
        this.laststepips = laststepips;
    }
}
