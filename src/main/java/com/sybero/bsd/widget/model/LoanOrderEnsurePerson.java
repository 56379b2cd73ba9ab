/*
 * Holds the data for a second kind of person on a loan order as String fields with getter and
 * setter pairs, covering identity, contact, household, address, income, work and spouse details.
 * It has no behaviour: setters store references as given and getters return them, so null and
 * empty text pass straight through and calls can come in any order. Its property names partly
 * differ from LoanOrderApplyPerson, so code copying between the two cannot rely on matching names.
 */
package com.sybero.bsd.widget.model;

import java.io.Serializable;

/**
 * Serializable allows Java object serialization of instances. Only the implicit no-argument
 * constructor exists, so every field is null until set.
 */
public class LoanOrderEnsurePerson implements Serializable {
    /**
     * Age text is independent of birthDate. No setter derives or checks one against the other.
     */
    private String age;

    private String bankNo;

    private String birthDate;

    private String boyNumber;

    /**
     * This class's own identifier sits alongside id and userId. All three are set separately, and
     * nothing here fills one from another.
     */
    private String ensurePersonId;

    private String famIncome;

    private String familyAddress;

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

    private String id;

    private String idNo;

    private String liveAddress;

    private String liveCity;

    private String liveCityName;

    /**
     * The live-province pair is named liveProvCode and liveProName, and their accessors follow
     * those names exactly. They do not match liveProv and liveProvName in LoanOrderApplyPerson, so
     * name-based copying between the classes leaves these fields unset.
     */
    private String liveProvCode;

    /**
     * The name and code fields are stored independently. Updating liveProvCode leaves this field
     * unchanged.
     */
    private String liveProName;

    private String liveCountry;

    private String liveCountryName;

    private String maritalStatus;

    private String mobile;

    private String monIncome;

    private String name;

    private String personType;

    private String post;

    private String registerAddress;

    private String registerCity;

    private String registerCityName;

    /**
     * The register-province code uses the ProvCode suffix, while the family block uses familyProv.
     * Property names differ between blocks within this class too.
     */
    private String registerProvCode;

    private String registerProvName;

    private String registerCountry;

    private String registerCountryName;

    /**
     * The spouse block has identity, name, relation, work status and work unit. There is no
     * spousePost field here, unlike LoanOrderApplyPerson, so that value has no place to go when
     * copying.
     */
    private String spouseIdNo;

    private String spouseName;

    private String spouseRelation;

    private String spouseWorkStatus;

    private String spouseWorkUnit;

    /**
     * The field keeps this spelling, and its accessors are getTotalAssest and setTotalAssest.
     * Mappers must use this exact name.
     */
    private String totalAssest;

    private String userId;

    private String workStatus;

    private String workUnit;

	/**
	 * The id is held as given, with no generation or uniqueness rule. equals and hashCode are not
	 * overridden, so identical ids do not make instances equal.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getBoyNumber() {
		return boyNumber;
	}

	/**
	 * Counts such as "2" stay as text. familyMembers is not recomputed from boyNumber and
	 * girlNumber, so they can disagree.
	 */
	public void setBoyNumber(String boyNumber) {
		this.boyNumber = boyNumber;
	}

	public String getFamilyMembers() {
		return familyMembers;
	}

	public void setFamilyMembers(String familyMembers) {
		this.familyMembers = familyMembers;
	}

	public String getGirlNumber() {
		return girlNumber;
	}

	public void setGirlNumber(String girlNumber) {
		this.girlNumber = girlNumber;
	}

	public String getFamIncome() {
		return famIncome;
	}

	public void setFamIncome(String famIncome) {
		this.famIncome = famIncome;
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

	public String getLiveProvCode() {
		return liveProvCode;
	}

	/**
	 * Setting the code does not touch liveProName. Callers must set both to keep them aligned.
	 */
	public void setLiveProvCode(String liveProvCode) {
		this.liveProvCode = liveProvCode;
	}

	public String getLiveProName() {
		return liveProName;
	}

	public void setLiveProName(String liveProName) {
		this.liveProName = liveProName;
	}

	public String getLiveCountry() {
		return liveCountry;
	}

	public void setLiveCountry(String liveCountry) {
		this.liveCountry = liveCountry;
	}

	public String getLiveCountryName() {
		return liveCountryName;
	}

	public void setLiveCountryName(String liveCountryName) {
		this.liveCountryName = liveCountryName;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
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

	public String getRegisterProvCode() {
		return registerProvCode;
	}

	public void setRegisterProvCode(String registerProvCode) {
		this.registerProvCode = registerProvCode;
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

	public void setSpouseRelation(String spouseRelation) {
		this.spouseRelation = spouseRelation;
	}

	public String getSpouseIdNo() {
		return spouseIdNo;
	}

	public void setSpouseIdNo(String spouseIdNo) {
		this.spouseIdNo = spouseIdNo;
	}

	public String getSpouseWorkUnit() {
		return spouseWorkUnit;
	}

	public void setSpouseWorkUnit(String spouseWorkUnit) {
		this.spouseWorkUnit = spouseWorkUnit;
	}

	public String getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}

	public String getSpouseWorkStatus() {
		return spouseWorkStatus;
	}

	public void setSpouseWorkStatus(String spouseWorkStatus) {
		this.spouseWorkStatus = spouseWorkStatus;
	}

	public String getTotalAssest() {
		return totalAssest;
	}

	/**
	 * The amount is stored as the exact text supplied, for example "250000.00", with no parsing,
	 * rounding or currency handling.
	 */
	public void setTotalAssest(String totalAssest) {
		this.totalAssest = totalAssest;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMonIncome() {
		return monIncome;
	}

	public void setMonIncome(String monIncome) {
		this.monIncome = monIncome;
	}

	public String getFixPhone() {
		return fixPhone;
	}

	public void setFixPhone(String fixPhone) {
		this.fixPhone = fixPhone;
	}

	public String getFamilyCity() {
		return familyCity;
	}

	public void setFamilyCity(String familyCity) {
		this.familyCity = familyCity;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEnsurePersonId() {
		return ensurePersonId;
	}

	public void setEnsurePersonId(String ensurePersonId) {
		this.ensurePersonId = ensurePersonId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFamilyCountryName() {
		return familyCountryName;
	}

	public void setFamilyCountryName(String familyCountryName) {
		this.familyCountryName = familyCountryName;
	}

	public String getFamilyProvName() {
		return familyProvName;
	}

	public void setFamilyProvName(String familyProvName) {
		this.familyProvName = familyProvName;
	}

	public String getFamilyCityName() {
		return familyCityName;
	}

	public void setFamilyCityName(String familyCityName) {
		this.familyCityName = familyCityName;
	}

	public String getFamilyAddress() {
		return familyAddress;
	}

	public void setFamilyAddress(String familyAddress) {
		this.familyAddress = familyAddress;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getIdNo() {
		return idNo;
	}

	/**
	 * The ID number is stored without any format or length check. Null clears it, because
	 * assignment is direct.
	 */
	public void setIdNo(String idNo) {
		this.idNo = idNo;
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

	/**
	 * This is the final setter. Like the rest, it replaces the field's reference with no
	 * validation.
	 */
	public void setPersonType(String personType) {
		this.personType = personType;
	}
}
