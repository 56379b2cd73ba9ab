/*
 * Carries one credit loan application as flat string fields plus nested applicant, guarantee,
 * account and asset records. Every accessor reads or writes a single field with no validation,
 * conversion or defaulting, so unset fields stay null. List getters hand back the stored list
 * itself, so callers can change the bean's contents through it. Amounts, terms and rates are
 * strings, so any arithmetic needs parsing by the caller. The class does not implement
 * Serializable, so it cannot be written with ObjectOutputStream, although the LoanPersonBaseBean
 * it holds can.
 */
package com.sybero.bsd.widget.model.loanModel;

import java.util.List;

/**
 * 类描述：信用贷款
 */
public class CreditLoanBean {

    /**
     * Identifier of this application; nothing here generates it, so it stays null until set.
     */
    private String id;
    /**
     * Term kept as text with no unit or range enforced here, so a value such as "12" means
     * something only to code that parses it.
     */
    private String loanMonth;
    /**
     * loanType holds a code and loanTypeDesc its display text; they are set separately, so nothing
     * keeps them consistent.
     */
    private String loanType;
    private String loanTypeDesc;
    private String loanUseway;
    /**
     * Amount kept as a string, so both "50000" and "5e4" are accepted; parse it before comparing
     * or summing, and expect null when unset.
     */
    private String loanMoney;
    /**
     * productTypeId/productTypeName and productId/productName are independent id-and-label pairs;
     * changing an id does not refresh its name.
     */
    private String productTypeId;
    private String productTypeName;
    private String productId;
    private String productName;
    /**
     * Rate stored as text with no implied format; whether "5" is a percentage or a fraction is
     * decided by the code that reads it.
     */
    private String loanRate;
    private String repayType;
    /**
     * Flag kept as a string rather than a boolean, so callers compare its text; null means it was
     * never set.
     */
    private String submitFlag;
    /**
     * consoleUserId and consoleUserRealName are stored side by side but unlinked; setting one
     * leaves the other unchanged.
     */
    private String consoleUserId;
    private String consoleUserRealName;
    /**
     * Single applicant record, null until setLoanOrderApplyPerson is called; the getter returns
     * the same instance, so edits through it persist here.
     */
    private LoanPersonBaseBean loanOrderApplyPerson;
    private List<PersonAccountInfo> personAccountInfo;//个人账务信息
    private List<EnsureInfo> ensureInfo;//担保信息

    /**
     * All four asset lists share the AssetInfo element type, so the list an entry sits in is the
     * only thing marking its kind.
     */
    private List<AssetInfo> landAssetInfo;//土地抵质押信息
    private List<AssetInfo> houseAssetInfo;//房屋抵押信息
    private List<AssetInfo> depositAssetInfo;//存单
    private List<AssetInfo> otherAssetInfo;//其他贷款

    /**
     * Both id holders are plain strings and this class defines no separator, so the format for
     * several ids is fixed by whoever fills them.
     */
    private String insertUrls;//这里面保存上传图片的id
    private String deleteUrls;//这里面保存删除的图片的ID
    /**
     * The ensureType codes and ensureTypeDesc texts sit side by side with no mapping here, so code
     * that changes a code must update the matching description itself.
     */
    private String ensureTypeDescZ;//反担保类型描述第一列
    private String ensureFirstType;
    private String ensureTypeD;
    private String ensureTypeB;//企业和第三方的第二次验证
    private String ensureTypeZ;//自然人的第二次验证信息
    private String ensureTypeDescD;
    private String ensureTypeDescB;//核实企业和第三方的第一种验证方式的描述
    /**
     * creditType and creditFlag are free strings; no accepted values are checked in this class.
     */
    private String creditType;
    private String creditFlag;

    /**
     * Borrower details as one nested object, returned by reference, so edits made through
     * getBorrowInfo change this bean directly.
     */
    private BorrowInfo borrowInfo;
    /**
     * assignOrgId pairs with assignOrgName below; neither is derived from the other.
     */
    private String assignOrgId;//指定用户的银行或机构信息
    private String assignOrgName;
    private String templetValueList;

    public String getCreditFlag() {
        return creditFlag;
    }

    public void setCreditFlag(String creditFlag) {
        this.creditFlag = creditFlag;
    }

    public String getCreditType() {
        return creditType;
    }

    public void setCreditType(String creditType) {
        this.creditType = creditType;
    }

    public void setTempletValueList(String templetValueList) {
        this.templetValueList = templetValueList;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getEnsureTypeDescZ() {
        return ensureTypeDescZ;
    }

    public void setEnsureTypeDescZ(String ensureTypeDescZ) {
        this.ensureTypeDescZ = ensureTypeDescZ;
    }

    public String getEnsureFirstType() {
        return ensureFirstType;
    }

    public void setEnsureFirstType(String ensureFirstType) {
        this.ensureFirstType = ensureFirstType;
    }

    public String getEnsureTypeD() {
        return ensureTypeD;
    }

    public void setEnsureTypeD(String ensureTypeD) {
        this.ensureTypeD = ensureTypeD;
    }

    public String getEnsureTypeB() {
        return ensureTypeB;
    }

    public void setEnsureTypeB(String ensureTypeB) {
        this.ensureTypeB = ensureTypeB;
    }

    public String getEnsureTypeZ() {
        return ensureTypeZ;
    }

    public void setEnsureTypeZ(String ensureTypeZ) {
        this.ensureTypeZ = ensureTypeZ;
    }

    public String getEnsureTypeDescD() {
        return ensureTypeDescD;
    }

    public void setEnsureTypeDescD(String ensureTypeDescD) {
        this.ensureTypeDescD = ensureTypeDescD;
    }

    public String getEnsureTypeDescB() {
        return ensureTypeDescB;
    }

    public void setEnsureTypeDescB(String ensureTypeDescB) {
        this.ensureTypeDescB = ensureTypeDescB;
    }

    public BorrowInfo getBorrowInfo() {
        return borrowInfo;
    }

    public void setBorrowInfo(BorrowInfo borrowInfo) {
        this.borrowInfo = borrowInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsoleUserId() {
        return consoleUserId;
    }

    public void setConsoleUserId(String consoleUserId) {
        this.consoleUserId = consoleUserId;
    }

    public String getConsoleUserRealName() {
        return consoleUserRealName;
    }

    public void setConsoleUserRealName(String consoleUserRealName) {
        this.consoleUserRealName = consoleUserRealName;
    }

    public String getSubmitFlag() {
        return submitFlag;
    }

    public void setSubmitFlag(String submitFlag) {
        this.submitFlag = submitFlag;
    }

    public String getLoanType() {
        return loanType;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

    public String getLoanTypeDesc() {
        return loanTypeDesc;
    }

    public void setLoanTypeDesc(String loanTypeDesc) {
        this.loanTypeDesc = loanTypeDesc;
    }

    public String getRepayType() {
        return repayType;
    }

    public void setRepayType(String repayType) {
        this.repayType = repayType;
    }

    public LoanPersonBaseBean getLoanOrderApplyPerson() {
        return loanOrderApplyPerson;
    }

    public void setLoanOrderApplyPerson(LoanPersonBaseBean loanOrderApplyPerson) {
        this.loanOrderApplyPerson = loanOrderApplyPerson;
    }

    /**
     * Returns the stored list itself, possibly null; adding to it changes this bean without any
     * call to the setter.
     */
    public List<PersonAccountInfo> getPersonAccountInfo() {
        return personAccountInfo;
    }

    public void setPersonAccountInfo(List<PersonAccountInfo> personAccountInfo) {
        this.personAccountInfo = personAccountInfo;
    }

    public List<EnsureInfo> getEnsureInfo() {
        return ensureInfo;
    }

    public void setEnsureInfo(List<EnsureInfo> ensureInfo) {
        this.ensureInfo = ensureInfo;
    }

    public List<AssetInfo> getLandAssetInfo() {
        return landAssetInfo;
    }

    public void setLandAssetInfo(List<AssetInfo> landAssetInfo) {
        this.landAssetInfo = landAssetInfo;
    }

    public List<AssetInfo> getHouseAssetInfo() {
        return houseAssetInfo;
    }

    public void setHouseAssetInfo(List<AssetInfo> houseAssetInfo) {
        this.houseAssetInfo = houseAssetInfo;
    }

    public List<AssetInfo> getDepositAssetInfo() {
        return depositAssetInfo;
    }

    public void setDepositAssetInfo(List<AssetInfo> depositAssetInfo) {
        this.depositAssetInfo = depositAssetInfo;
    }

    public List<AssetInfo> getOtherAssetInfo() {
        return otherAssetInfo;
    }

    public void setOtherAssetInfo(List<AssetInfo> otherAssetInfo) {
        this.otherAssetInfo = otherAssetInfo;
    }

    public String getDeleteUrls() {
        return deleteUrls;
    }

    public void setDeleteUrls(String deleteUrls) {
        this.deleteUrls = deleteUrls;
    }

    public String getInsertUrls() {
        return insertUrls;
    }

    public void setInsertUrls(String insertUrls) {
        this.insertUrls = insertUrls;
    }

    public String getAssignOrgId() {
        return assignOrgId;
    }

    public void setAssignOrgId(String assignOrgId) {
        this.assignOrgId = assignOrgId;
    }

    public String getAssignOrgName() {
        return assignOrgName;
    }

    public void setAssignOrgName(String assignOrgName) {
        this.assignOrgName = assignOrgName;
    }

    public String getLoanMoney() {
        return loanMoney;
    }

    public void setLoanMoney(String loanMoney) {
        this.loanMoney = loanMoney;
    }

    public String getLoanMonth() {
        return loanMonth;
    }

    public void setLoanMonth(String loanMonth) {
        this.loanMonth = loanMonth;
    }

    public String getLoanRate() {
        return loanRate;
    }

    public void setLoanRate(String loanRate) {
        this.loanRate = loanRate;
    }

    public String getLoanUseway() {
        return loanUseway;
    }

    public void setLoanUseway(String loanUseway) {
        this.loanUseway = loanUseway;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }
}
