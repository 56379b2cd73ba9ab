/*
 * Holds an applicant's personal details as plain strings and can be written with Java
 * serialization, since every field is a String. Each setter stores its argument as is and each
 * getter returns it, with no validation, trimming or formatting, so unset fields are null. Region
 * data comes as code and name pairs for a registered and a family address, and the two halves of
 * each pair are set separately.
 */
package com.sybero.bsd.widget.model.loanModel;

import java.io.Serializable;

public class LoanPersonBaseBean implements Serializable {
    /**
     * Identifier of this person record, stored without generation or checks.
     */
    private String id;
    private String name;
    private String gender;
    /**
     * Age is stored apart from idNo, so it is not derived from the identity number and can
     * disagree with it if only one is updated.
     */
    private String age;
    private String idNo;
    private String customerType;//客户类型
    private String maritalStatus;
    /**
     * rente holds a value and renteDesc its text; both are set independently, so changing one does
     * not refresh the other.
     */
    private String renteDesc;
    private String rente;
    private String regProvName;//户籍所在省名称
    private String regProv;//户籍所在省
    /**
     * regCity is the code and regCityName its label; as with province and county, nothing ties the
     * two together.
     */
    private String regCityName;
    private String regCity;//户籍城市
    private String regCountryName;//户籍县名称
    private String regCountry;//户籍县
    /**
     * Free-text address kept apart from the region codes above, so it is not composed from them
     * and may repeat or contradict them.
     */
    private String regAddress;
    /**
     * The family fields mirror the reg group for a second address; nothing copies values between
     * the groups, so a person living at the registered address needs both filled.
     */
    private String familyProvName;
    private String familyProv;
    private String familyCityName;
    private String familyCity;
    private String familyCountryName;
    private String familyCountry;
    private String familyAddress;
    /**
     * Phone numbers are strings, so leading zeros and separators survive, but no format check is
     * made.
     */
    private String mobile;
    private String fixPhone;
    /**
     * Years of residence as text; parse before any arithmetic, and expect null when unset.
     */
    private String liveYear;
    private String spouseName;//配偶姓名
    /**
     * Spouse fields are independent of maritalStatus; nothing clears them when the status changes.
     */
    private String spouseIdNo;
    private String spouseTel;
    /**
     * spousePost holds a value and spousePostDesc its text, set separately like the other value
     * and description pairs.
     */
    private String spousePost;
    private String spousePostDesc;
    /**
     * Stored as a string like the other numeric fields, so a value such as "8000" must be parsed
     * before use.
     */
    private String monIncome;//	月收入

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setRenteDesc(String renteDesc) {
        this.renteDesc = renteDesc;
    }

    public void setRente(String rente) {
        this.rente = rente;
    }

    public void setRegProvName(String regProvName) {
        this.regProvName = regProvName;
    }

    public void setRegProv(String regProv) {
        this.regProv = regProv;
    }

    public void setRegCityName(String regCityName) {
        this.regCityName = regCityName;
    }

    public void setRegCity(String regCity) {
        this.regCity = regCity;
    }

    public void setRegCountryName(String regCountryName) {
        this.regCountryName = regCountryName;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public void setRegAddress(String regAddress) {
        this.regAddress = regAddress;
    }

    public void setFamilyProvName(String familyProvName) {
        this.familyProvName = familyProvName;
    }

    public void setFamilyProv(String familyProv) {
        this.familyProv = familyProv;
    }

    public void setFamilyCityName(String familyCityName) {
        this.familyCityName = familyCityName;
    }

    public void setFamilyCity(String familyCity) {
        this.familyCity = familyCity;
    }

    public void setFamilyCountryName(String familyCountryName) {
        this.familyCountryName = familyCountryName;
    }

    public void setFamilyCountry(String familyCountry) {
        this.familyCountry = familyCountry;
    }

    public void setFamilyAddress(String familyAddress) {
        this.familyAddress = familyAddress;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFixPhone(String fixPhone) {
        this.fixPhone = fixPhone;
    }

    public void setLiveYear(String liveYear) {
        this.liveYear = liveYear;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public void setSpouseIdNo(String spouseIdNo) {
        this.spouseIdNo = spouseIdNo;
    }

    public void setSpouseTel(String spouseTel) {
        this.spouseTel = spouseTel;
    }

    public void setSpousePost(String spousePost) {
        this.spousePost = spousePost;
    }

    public void setSpousePostDesc(String spousePostDesc) {
        this.spousePostDesc = spousePostDesc;
    }

    public void setMonIncome(String monIncome) {
        this.monIncome = monIncome;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    /**
     * 类型描述
     */
    public String getRenteDesc() {
        return renteDesc;
    }

    public String getRente() {
        return rente;
    }

    public String getRegProvName() {
        return regProvName;
    }

    public String getRegProv() {
        return regProv;
    }

    public String getRegCityName() {
        return regCityName;
    }

    public String getRegCity() {
        return regCity;
    }

    public String getRegCountryName() {
        return regCountryName;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getRegAddress() {
        return regAddress;
    }

    public String getFamilyProvName() {
        return familyProvName;
    }

    public String getFamilyProv() {
        return familyProv;
    }

    public String getFamilyCityName() {
        return familyCityName;
    }

    public String getFamilyCity() {
        return familyCity;
    }

    public String getFamilyCountryName() {
        return familyCountryName;
    }

    public String getFamilyCountry() {
        return familyCountry;
    }

    public String getFamilyAddress() {
        return familyAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFixPhone() {
        return fixPhone;
    }

    public String getLiveYear() {
        return liveYear;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public String getSpouseIdNo() {
        return spouseIdNo;
    }

    public String getSpouseTel() {
        return spouseTel;
    }

    public String getSpousePost() {
        return spousePost;
    }

    public String getSpousePostDesc() {
        return spousePostDesc;
    }

    public String getMonIncome() {
        return monIncome;
    }
}
