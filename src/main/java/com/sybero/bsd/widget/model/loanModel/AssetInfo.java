/*
 * Collects one asset row through setters only. With no getters, its values leave the class only
 * when the whole object is serialized.
 */
package com.sybero.bsd.widget.model.loanModel;

/**
 * One asset row of a credit loan request (land, house, deposit or other); sent as JSON.
 */
public class AssetInfo {
    /**
     * Every field from assetName to deadline is text. Nothing here checks or converts numbers, so
     * a price of "abc" is kept as it is.
     */
    private String assetName;
    private String assetNumber;
    private String assetPrice;
    private String assetDesc;
    private String bankDesc;
    private String deadline;

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public void setAssetPrice(String assetPrice) {
        this.assetPrice = assetPrice;
    }

    public void setAssetDesc(String assetDesc) {
        this.assetDesc = assetDesc;
    }

    public void setBankDesc(String bankDesc) {
        this.bankDesc = bankDesc;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
