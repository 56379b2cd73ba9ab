/*
 * Groups a list of guarantee assets with one guarantee person. Unlike ApplyLoanEntity, its getters
 * return null until the matching setter runs, and the setter keeps the caller's list reference, so
 * later changes to that list show through.
 */
package com.sybero.bsd.widget.model;

import java.util.ArrayList;

public class AddGuaranteeEntity {
	private ArrayList<LoanOrderEnsureAssets> loanOrderEnsureAssets;
	private LoanOrderEnsurePerson loanOrderEnsurePerson;
	public ArrayList<LoanOrderEnsureAssets> getLoanOrderEnsureAssets() {
		return loanOrderEnsureAssets;
	}
	public void setLoanOrderEnsureAssets(
			ArrayList<LoanOrderEnsureAssets> loanOrderEnsureAssets) {
		this.loanOrderEnsureAssets = loanOrderEnsureAssets;
	}
	public LoanOrderEnsurePerson getLoanOrderEnsurePerson() {
		return loanOrderEnsurePerson;
	}
	public void setLoanOrderEnsurePerson(LoanOrderEnsurePerson loanOrderEnsurePerson) {
		this.loanOrderEnsurePerson = loanOrderEnsurePerson;
	}
}
