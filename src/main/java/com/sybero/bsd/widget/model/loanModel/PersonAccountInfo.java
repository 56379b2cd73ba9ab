/*
 * Collects one family member's name, relation, ID number, education and job through setters only.
 * All values stay unchecked text, and with no getters they leave the class only as part of the
 * serialized object.
 */
package com.sybero.bsd.widget.model.loanModel;

/**
 * One family member of a credit loan request (个人账务信息); sent as JSON.
 */
public class PersonAccountInfo {
    private String name;
    private String relation;
    private String idNo;
    private String education;
    private String job;

    public void setName(String name) {
        this.name = name;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setJob(String job) {
        this.job = job;
    }
}
