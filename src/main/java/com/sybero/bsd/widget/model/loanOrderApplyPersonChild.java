/*
 * Holds one child's name, gender, age and job as text with getters and setters. Age is text too,
 * so a caller must parse it (for example "7") before doing any arithmetic with it.
 */
package com.sybero.bsd.widget.model;

import java.io.Serializable;

/**
 * One child of the loan applicant (子女信息). Serializable because it is part of CreditLoanEntity.
 */
public class loanOrderApplyPersonChild implements Serializable {
	private String name;
	private String gender;
	private String age;
	private String work;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}
}
