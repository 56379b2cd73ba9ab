/*
 * Plain data holder for a product's access record: text fields, integer codes and two paging
 * values. Each of its twenty private fields has one getter and one setter, and these store and
 * return the value unchanged. No method validates, converts or derives anything. An unset String
 * reads as null and an unset int reads as 0.
 */
package com.sybero.bsd.widget.model;

public class AccessUsingModel {

	/**
	 * businessDetail : 经营业务是否单一，业务详情描述
	 * businessFeatures : 主要业务模式和业务特点
	 * businessProfile : 业务概述
	 * checkNote : 审核备注
	 * depositType :  押品类型
	 * needData : 接入所需资料清单
	 * path : 官网地址
	 * productId : 产品id
	 * productName : 产品名字
	 * productStatus : 接入产品状态
	 * productType : 押品类型
	 * reserveMode : 预留方式
	 * serviceAmount : 服务客户数量
	 * serviceObjects : 服务对象 
	 * website : 经营网站
	 */

	private String businessDetail;
	private String businessFeatures;
	private String businessProfile;
	private String checkNote;
	/**
	 * createTime and updateTime are raw strings, so no parsing or format check happens here, and
	 * any ordering or comparison has to convert them first.
	 */
	private String createTime;
	private String depositType;
	/**
	 * The record id is a String, unlike the int codes below, so whatever text the caller supplies
	 * is kept as is.
	 */
	private String id;
	private String needData;
	/**
	 * pageSize and startIndex are paging values carried beside the record fields. Nothing here
	 * relates them, so the caller has to keep them consistent; for example, startIndex 20 with
	 * pageSize 10 is only meaningful if the consumer reads them that way.
	 */
	private int pageSize;
	private String path;
	private String productId;
	private String productName;
	/**
	 * productStatus and reserveMode are int codes whose meanings are not defined in this class.
	 * Because an unset int is 0, a stored 0 cannot be told apart from a value that was never set.
	 */
	private int productStatus;
	private String productType;
	private int reserveMode;
	/**
	 * serviceAmount is a plain int count with no range check, so negative values pass through.
	 */
	private int serviceAmount;
	private String serviceObjects;
	private int startIndex;
	private String updateTime;
	private String website;

	public void setBusinessDetail(String businessDetail) {
		this.businessDetail = businessDetail;
	}

	public String getBusinessDetail() {
		return businessDetail;
	}

	public void setBusinessFeatures(String businessFeatures) {
		this.businessFeatures = businessFeatures;
	}

	public String getBusinessFeatures() {
		return businessFeatures;
	}

	public void setBusinessProfile(String businessProfile) {
		this.businessProfile = businessProfile;
	}

	public String getBusinessProfile() {
		return businessProfile;
	}

	public void setCheckNote(String checkNote) {
		this.checkNote = checkNote;
	}

	public String getCheckNote() {
		return checkNote;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setDepositType(String depositType) {
		this.depositType = depositType;
	}

	public String getDepositType() {
		return depositType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setNeedData(String needData) {
		this.needData = needData;
	}

	public String getNeedData() {
		return needData;
	}

	/**
	 * Any int is accepted, including zero or negatives, and no minimum or maximum page size is
	 * enforced.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductStatus(int productStatus) {
		this.productStatus = productStatus;
	}

	public int getProductStatus() {
		return productStatus;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductType() {
		return productType;
	}

	public void setReserveMode(int reserveMode) {
		this.reserveMode = reserveMode;
	}

	public int getReserveMode() {
		return reserveMode;
	}

	public void setServiceAmount(int serviceAmount) {
		this.serviceAmount = serviceAmount;
	}

	public int getServiceAmount() {
		return serviceAmount;
	}

	public void setServiceObjects(String serviceObjects) {
		this.serviceObjects = serviceObjects;
	}

	public String getServiceObjects() {
		return serviceObjects;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getWebsite() {
		return website;
	}

}
