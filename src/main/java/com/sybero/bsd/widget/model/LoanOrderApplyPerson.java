/*
 * Carries one person's identity, contact, household, address, income, work and spouse data as
 * String fields, with a getter and setter for each field. There is no logic: each setter stores
 * the reference it is given and each getter hands it back, so the object holds whatever the caller
 * last set, including null or empty text. Setters can be called in any order. Nothing is checked,
 * converted or derived between fields.
 */
package com.sybero.bsd.widget.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization. All fields are
 * Strings, which are themselves serializable. With no constructor declared, the implicit
 * no-argument constructor leaves every field null until a setter runs.
 */
public class LoanOrderApplyPerson implements Serializable{
    /**
     * Age is kept as text and is set separately from birthDate. Nothing here computes one from the
     * other, so "30" and a birth date implying 45 can sit side by side.
     */
    private String age;

    /**
     * This is one of three separate identifiers, alongside id and userId. Each has its own setter
     * and none is filled from another, so callers must set whichever ones they need.
     */
    private String applyPersonId;

    private String bankNo;

    private String birthDate;

    /**
     * Child counts are strings, for example "2" and "1". familyMembers is stored on its own, and
     * nothing here sums or compares them. Arithmetic needs parsing by the caller, which fails on
     * empty or non-numeric text.
     */
    private String boyNumber;

    /**
     * Money amounts such as monthly income, household income and total assets stay as the caller's
     * text. A value like "8000.50" keeps its exact formatting, and no scale or currency is
     * applied.
     */
    private String famIncome;

    private String familyAddress;

    /**
     * Each address block (family, live, register) stores a code field and a matching Name field
     * independently. Setting familyCity does not change familyCityName, so a caller that updates
     * one must update the other to keep them consistent.
     */
    private String familyCity;

    private String familyCityName;

    private String familyCountry;

    private String familyCountryName;

    private String familyMembers;

    private String familyProv;

    private String familyProvName;

    private String fixPhone;

    private String gender;

    private String girlNumber;

    /**
     * This is a plain identifier with no generation or uniqueness rule in this class. Two
     * instances with the same id are still distinct objects, because equals and hashCode are not
     * overridden.
     */
    private String id;

    private String idNo;

    private String liveAddress;

    private String liveCity;

    private String liveCityName;

    private String liveCountry;

    private String liveCountryName;

    private String liveProv;

    private String liveProvName;

    private String maritalStatus;

    private String mobile;

    private String monIncome;

    private String name;

    private String personType;

    private String post;

    private String registerAddress;

    private String registerCity;

    private String registerCityName;

    private String registerCountry;

    private String registerCountryName;

    private String registerProv;

    private String registerProvName;

    /**
     * The spouse fields are independent of maritalStatus. They can be filled or left null whatever
     * the status text says, because no setter consults another field.
     */
    private String spouseIdNo;

    private String spouseName;

    private String spousePost;

    private String spouseRelation;

    private String spouseWorkStatus;

    private String spouseWorkUnit;

    /**
     * The field name is spelled this way, and the accessors follow it as getTotalAssest and
     * setTotalAssest. Property-name based mapping must use this exact spelling.
     */
    private String totalAssest;

    private String userId;

    private String workStatus;

    private String workUnit;

	/**
	 * The accessors follow the bean naming pattern (getX and setX for field x), so reflection or
	 * JSON tools that match on property names reach these fields.
	 */
	public String getFamilyCity() {
		return familyCity;
	}

	public void setFamilyCity(String familyCity) {
		this.familyCity = familyCity;
	}

	public String getFamilyProvName() {
		return familyProvName;
	}

	public void setFamilyProvName(String familyProvName) {
		this.familyProvName = familyProvName;
	}

	public String getFamilyCountryName() {
		return familyCountryName;
	}

	public void setFamilyCountryName(String familyCountryName) {
		this.familyCountryName = familyCountryName;
	}

	public String getFamilyAddress() {
		return familyAddress;
	}

	public void setFamilyAddress(String familyAddress) {
		this.familyAddress = familyAddress;
	}

	public String getFamilyProv() {
		return familyProv;
	}

	public void setFamilyProv(String familyProv) {
		this.familyProv = familyProv;
	}

	public String getFamilyCountry() {
		return familyCountry;
	}

	public void setFamilyCountry(String familyCountry) {
		this.familyCountry = familyCountry;
	}

	public String getFamilyCityName() {
		return familyCityName;
	}

	public void setFamilyCityName(String familyCityName) {
		this.familyCityName = familyCityName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpousePost() {
		return spousePost;
	}

	public void setSpousePost(String spousePost) {
		this.spousePost = spousePost;
	}

	public String getLiveProv() {
		return liveProv;
	}

	/**
	 * This setter changes only the province code. liveProvName keeps its previous value until
	 * setLiveProvName is called.
	 */
	public void setLiveProv(String liveProv) {
		this.liveProv = liveProv;
	}

	public String getRegisterProv() {
		return registerProv;
	}

	public void setRegisterProv(String registerProv) {
		this.registerProv = registerProv;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	public String getFamIncome() {
		return famIncome;
	}

	public void setFamIncome(String famIncome) {
		this.famIncome = famIncome;
	}

	public String getTotalAssest() {
		return totalAssest;
	}

	public void setTotalAssest(String totalAssest) {
		this.totalAssest = totalAssest;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getSpouseWorkStatus() {
		return spouseWorkStatus;
	}

	public void setSpouseWorkStatus(String spouseWorkStatus) {
		this.spouseWorkStatus = spouseWorkStatus;
	}

	public String getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}

	public String getSpouseWorkUnit() {
		return spouseWorkUnit;
	}

	public void setSpouseWorkUnit(String spouseWorkUnit) {
		this.spouseWorkUnit = spouseWorkUnit;
	}

	public String getSpouseIdNo() {
		return spouseIdNo;
	}

	public void setSpouseIdNo(String spouseIdNo) {
		this.spouseIdNo = spouseIdNo;
	}

	public String getAge() {
		return age;
	}

	/**
	 * The value is stored verbatim with no range or numeric check. Negative or non-numeric text is
	 * accepted.
	 */
	public void setAge(String age) {
		this.age = age;
	}

	public String getMonIncome() {
		return monIncome;
	}

	public void setMonIncome(String monIncome) {
		this.monIncome = monIncome;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getApplyPersonId() {
		return applyPersonId;
	}

	public void setApplyPersonId(String applyPersonId) {
		this.applyPersonId = applyPersonId;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getBoyNumber() {
		return boyNumber;
	}

	public void setBoyNumber(String boyNumber) {
		this.boyNumber = boyNumber;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getFamilyMembers() {
		return familyMembers;
	}

	public void setFamilyMembers(String familyMembers) {
		this.familyMembers = familyMembers;
	}

	public String getFixPhone() {
		return fixPhone;
	}

	public void setFixPhone(String fixPhone) {
		this.fixPhone = fixPhone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGirlNumber() {
		return girlNumber;
	}

	public void setGirlNumber(String girlNumber) {
		this.girlNumber = girlNumber;
	}

	public String getIdNo() {
		return idNo;
	}

	/**
	 * The ID number text is stored without any length or checksum validation. A later setIdNo call
	 * simply replaces the earlier value.
	 */
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getLiveAddress() {
		return liveAddress;
	}

	public void setLiveAddress(String liveAddress) {
		this.liveAddress = liveAddress;
	}


	public String getLiveCity() {
		return liveCity;
	}

	public void setLiveCity(String liveCity) {
		this.liveCity = liveCity;
	}

	public String getLiveCityName() {
		return liveCityName;
	}

	public void setLiveCityName(String liveCityName) {
		this.liveCityName = liveCityName;
	}

	public String getLiveProvName() {
		return liveProvName;
	}

	public void setLiveProvName(String liveProvName) {
		this.liveProvName = liveProvName;
	}

	public String getLiveCountryName() {
		return liveCountryName;
	}

	public void setLiveCountryName(String liveCountryName) {
		this.liveCountryName = liveCountryName;
	}

	public String getLiveCountry() {
		return liveCountry;
	}

	public void setLiveCountry(String liveCountry) {
		this.liveCountry = liveCountry;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPersonType() {
		return personType;
	}

	public void setPersonType(String personType) {
		this.personType = personType;
	}

	public String getRegisterAddress() {
		return registerAddress;
	}

	public void setRegisterAddress(String registerAddress) {
		this.registerAddress = registerAddress;
	}

	public String getRegisterCity() {
		return registerCity;
	}

	public void setRegisterCity(String registerCity) {
		this.registerCity = registerCity;
	}

	public String getRegisterCityName() {
		return registerCityName;
	}

	public void setRegisterCityName(String registerCityName) {
		this.registerCityName = registerCityName;
	}

	public String getRegisterProvName() {
		return registerProvName;
	}

	public void setRegisterProvName(String registerProvName) {
		this.registerProvName = registerProvName;
	}

	public String getRegisterCountry() {
		return registerCountry;
	}

	public void setRegisterCountry(String registerCountry) {
		this.registerCountry = registerCountry;
	}

	public String getRegisterCountryName() {
		return registerCountryName;
	}

	public void setRegisterCountryName(String registerCountryName) {
		this.registerCountryName = registerCountryName;
	}

	public String getSpouseName() {
		return spouseName;
	}

	public void setSpouseName(String spouseName) {
		this.spouseName = spouseName;
	}

	public String getSpouseRelation() {
		return spouseRelation;
	}

	/**
	 * This is the last setter. Like the others, passing null clears the field, since the reference
	 * is assigned directly.
	 */
	public void setSpouseRelation(String spouseRelation) {
		this.spouseRelation = spouseRelation;
	}
}
