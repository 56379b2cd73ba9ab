/*
 * Describes one material image as flat string fields covering its URL, material details, product
 * link and loan state; each accessor reads or writes one field with no checks, so unset fields are
 * null.
 */
package com.sybero.bsd.widget.model.loanModel;

public class ImgInfoBean {
    /**
     * id and materialId are kept separately and neither is derived from the other, so setting one
     * never changes the other.
     */
    private String id;
    private String materialName;
    private String materialType;
    private String materialUploadType;
    private String productId;
    private String productName;
    /**
     * Stored exactly as given; no URL parsing, encoding or validation happens here.
     */
    private String url;
    /**
     * loanState and stateName are set independently, so a state code and its display name can
     * disagree if only one is updated.
     */
    private String loanState;
    /**
     * Kept as a string, not a boolean, so callers test its text and must treat null as unset.
     */
    private String materialMulti;//是否批量
    private String materialId;//图片id
    private String stateName;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getLoanState() {
        return loanState;
    }

    public void setLoanState(String loanState) {
        this.loanState = loanState;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialMulti() {
        return materialMulti;
    }

    public void setMaterialMulti(String materialMulti) {
        this.materialMulti = materialMulti;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setMaterialUploadType(String materialUploadType) {
        this.materialUploadType = materialUploadType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getMaterialUploadType() {
        return materialUploadType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getUrl() {
        return url;
    }
}
