/*
 * Holds a credit loan application as nested applicant, guarantor, child and asset objects plus
 * flat string fields, and can be written with Java serialization. Most accessors just read or
 * write one field, but four getters create and store an empty object or list when the field is
 * null, so callers can fill nested data without a prior set call. Both asset getter and setter
 * pairs use the single loanOrderAssets field, so they read and write the same list.
 */
package com.sybero.bsd.widget.model.loanModel;

import com.sybero.bsd.widget.model.LoanOrderApplyPerson;
import com.sybero.bsd.widget.model.LoanOrderAssets;
import com.sybero.bsd.widget.model.LoanOrderEnsurePerson;
import com.sybero.bsd.widget.model.loanOrderApplyPersonChild;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：信用贷款业务实体
 */
public class CreditLoanEntity implements Serializable {

    /**
     * Because Serializable covers the whole object graph, each nested type must itself be
     * serializable whenever its field is non-null, or writing this entity throws
     * NotSerializableException.
     */
    private LoanOrderApplyPerson loanOrderApplyPerson;
    private LoanOrderEnsurePerson loanOrderEnsurePerson;//担保人信息
    private ArrayList<loanOrderApplyPersonChild> loanOrderApplyPersonChild;
    private ArrayList<LoanOrderAssets> loanOrderAssets;//资产信息
    private String loanMonth;    //贷款期限
    private String loanType;//贷款类型
    private String loanUseway;    //贷款用途
    /**
     * Amount kept as a string; nothing here parses or checks it.
     */
    private String loanMoney;
    private String productTypeId;
    private String productTypeName;
    private String productId;
    private String productName;
    private String loanRate;
    private String repayType;
    private String loanTypeDesc;
    private String submitFlag;  //是否提交
    private String consoleUserId;
    private String consoleUserRealName;
    private String assignOrgId;
    private String assignOrgName;
    private String recommendCode;
    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

    public void setLoanTypeDesc(String loanTypeDesc) {
        this.loanTypeDesc = loanTypeDesc;
    }

    public void setRepayType(String repayType) {
        this.repayType = repayType;
    }

    public String getLoanType() {
        return loanType;
    }

    public String getLoanTypeDesc() {
        return loanTypeDesc;
    }

    public String getRepayType() {
        return repayType;
    }

    public void setAssignOrgId(String assignOrgId) {
        this.assignOrgId = assignOrgId;
    }

    public void setAssignOrgName(String assignOrgName) {
        this.assignOrgName = assignOrgName;
    }

    public String getAssignOrgId() {
        return assignOrgId;
    }

    public String getAssignOrgName() {
        return assignOrgName;
    }

    public String getSubmitFlag() {
        return submitFlag;
    }

    public void setSubmitFlag(String submitFlag) {
        this.submitFlag = submitFlag;
    }

    public String getConsoleUserRealName() {
        return consoleUserRealName;
    }

    public void setConsoleUserRealName(String consoleUserRealName) {
        this.consoleUserRealName = consoleUserRealName;
    }

    public String getConsoleUserId() {
        return consoleUserId;
    }

    public void setConsoleUserId(String consoleUserId) {
        this.consoleUserId = consoleUserId;
    }

    public String getLoanMoney() {
        return loanMoney;
    }

    public void setLoanMoney(String loanMoney) {
        this.loanMoney = loanMoney;
    }

    /**
     * Creates and stores an empty list on first read while the field is null, so the result is
     * never null and elements added to it stay in this entity; setting null later makes the next
     * call create a fresh list.
     */
    public ArrayList<loanOrderApplyPersonChild> getLoanOrderApplyPersonChild() {
        if (loanOrderApplyPersonChild == null) {
            loanOrderApplyPersonChild = new ArrayList<>();
        }
        return loanOrderApplyPersonChild;
    }

    public void setLoanOrderApplyPersonChild(ArrayList<loanOrderApplyPersonChild> loanOrderApplyPersonChild) {
        this.loanOrderApplyPersonChild = loanOrderApplyPersonChild;
    }

    public String getLoanMonth() {
        return loanMonth;
    }

    public void setLoanMonth(String loanMonth) {
        this.loanMonth = loanMonth;
    }

    /**
     * Returns the raw field with no lazy creation, so it can be null; if getLoanOrderAssetses ran
     * first, it instead returns the list that call created.
     */
    public ArrayList<LoanOrderAssets> getLoanOrderAssets() {
        return loanOrderAssets;
    }

    public void setLoanOrderAssets(ArrayList<LoanOrderAssets> loanOrderAssets) {
        this.loanOrderAssets = loanOrderAssets;
    }

    public String getLoanUseway() {
        return loanUseway;
    }

    public void setLoanUseway(String loanUseway) {
        this.loanUseway = loanUseway;
    }

    public String getLoanRate() {
        return loanRate;
    }

    public void setLoanRate(String loanRate) {
        this.loanRate = loanRate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    /**
     * Same lazy pattern: a null field is replaced by a new LoanOrderApplyPerson, so repeated calls
     * return one shared instance until the setter replaces it.
     */
    public LoanOrderApplyPerson getLoanOrderApplyPerson() {
        if (loanOrderApplyPerson == null) {
            loanOrderApplyPerson = new LoanOrderApplyPerson();
        }
        return loanOrderApplyPerson;
    }

    public void setLoanOrderApplyPerson(LoanOrderApplyPerson loanOrderApplyPerson) {
        this.loanOrderApplyPerson = loanOrderApplyPerson;
    }

    /**
     * Reading the guarantor always leaves a non-null object in the entity, even when none was
     * provided, because a null field is filled before returning.
     */
    public LoanOrderEnsurePerson getLoanOrderEnsurePerson() {
        if (loanOrderEnsurePerson == null) {
            loanOrderEnsurePerson = new LoanOrderEnsurePerson();
        }
        return loanOrderEnsurePerson;
    }

    public void setLoanOrderEnsurePerson(LoanOrderEnsurePerson loanOrderEnsurePerson) {
        this.loanOrderEnsurePerson = loanOrderEnsurePerson;
    }

    /**
     * Second accessor for loanOrderAssets that, unlike getLoanOrderAssets, fills a null field with
     * an empty list before returning it.
     */
    public ArrayList<LoanOrderAssets> getLoanOrderAssetses() {
        if (loanOrderAssets == null) {
            loanOrderAssets = new ArrayList<>();
        }
        return loanOrderAssets;
    }

    /**
     * Writes the same field as setLoanOrderAssets, so whichever setter runs last decides the
     * stored list.
     */
    public void setLoanOrderAssetses(ArrayList<LoanOrderAssets> loanOrderAssetses) {
        this.loanOrderAssets = loanOrderAssetses;
    }
}
