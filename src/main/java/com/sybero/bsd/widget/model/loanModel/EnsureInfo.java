/*
 * Collects a guarantor's name, ID card type and number, and work unit through setters only.
 * Nothing here checks that cardNo fits cardType.
 */
package com.sybero.bsd.widget.model.loanModel;

/**
 * One guarantor of a credit loan request; sent as JSON.
 */
public class EnsureInfo {
    private String name;
    private String cardType;
    private String cardNo;
    private String workUnit;

    public void setName(String name) {
        this.name = name;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }
}
