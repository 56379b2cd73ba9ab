/*
 * Bundles the parts of a loan application: the order, guarantee assets, pledged assets, guarantee
 * person, applicant and pawn items. Each getter creates an empty object or list when its field is
 * null, so callers never receive null and can fill the result in place. Setters replace the field
 * outright. Java serialization of this class also needs every non-null object reachable from these
 * fields to be serializable.
 */
package com.sybero.bsd.widget.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplyLoanEntity implements Serializable {

	private LoanOrder loanOrder;
	private ArrayList<LoanOrderEnsureAssets> loanOrderEnsureAssets;
	/** 押品 */
	private ArrayList<LoanOrderAssets> loanOrderAssets;
	/** 担保人 */
	private LoanOrderEnsurePerson loanOrderEnsurePerson;
	private LoanOrderApplyPerson loanOrderApplyPerson;
	/** 质押品 */
	private ArrayList<LoanOrderPawns> loanOrderPawns;
	
	public LoanOrder getLoanOrder() {
		// Lazy creation means a get changes state. A field that was never set, or that was reset
		// through setLoanOrder(null), becomes a new LoanOrder on the next call, and that same
		// instance is returned afterwards.
		if(loanOrder == null) {
			loanOrder = new LoanOrder();
		}
		return loanOrder;
	}
	public void setLoanOrder(LoanOrder loanOrder) {
		this.loanOrder = loanOrder;
	}
	
	public ArrayList<LoanOrderEnsureAssets> getLoanOrderEnsureAssets() {
		// The live list is returned rather than a copy, so items the caller adds go straight into
		// this entity.
		if(loanOrderEnsureAssets == null) {
			loanOrderEnsureAssets = new ArrayList<LoanOrderEnsureAssets>();
		}
		return loanOrderEnsureAssets;
	}
	public void setLoanOrderEnsureAssets(ArrayList<LoanOrderEnsureAssets> loanOrderEnsureAssets) {
		this.loanOrderEnsureAssets = loanOrderEnsureAssets;
	}

	public ArrayList<LoanOrderAssets> getLoanOrderAssets() {
		if(loanOrderAssets == null) {
			loanOrderAssets = new ArrayList<LoanOrderAssets>();
		}
		return loanOrderAssets;
	}
	public void setLoanOrderAssets(ArrayList<LoanOrderAssets> loanOrderAssets) {
		this.loanOrderAssets = loanOrderAssets;
	}

	public LoanOrderEnsurePerson getLoanOrderEnsurePerson() {
		// A null person, whether it was never set or was cleared by the setter, is replaced with a
		// fresh empty one. Code that needs to know whether a guarantor was supplied cannot rely on
		// a null check after this getter.
		if(loanOrderEnsurePerson == null){
			loanOrderEnsurePerson = new LoanOrderEnsurePerson();
		}
		return loanOrderEnsurePerson;
	}
	public void setLoanOrderEnsurePerson(LoanOrderEnsurePerson loanOrderEnsurePerson) {
		this.loanOrderEnsurePerson = loanOrderEnsurePerson;
	}
	
	public LoanOrderApplyPerson getLoanOrderApplyPerson() {
		if(loanOrderApplyPerson == null) {
			loanOrderApplyPerson = new LoanOrderApplyPerson();
		}
		return loanOrderApplyPerson;
	}
	public void setLoanOrderApplyPerson(
			LoanOrderApplyPerson loanOrderApplyPerson) {
		this.loanOrderApplyPerson = loanOrderApplyPerson;
	}

	public ArrayList<LoanOrderPawns> getLoanOrderPawns() {
		// Same lazy pattern as the other lists. Calling the setter with null and then this getter
		// yields a new empty list, not the old contents.
		if(loanOrderPawns == null) {
			loanOrderPawns = new ArrayList<LoanOrderPawns>();
		}
		return loanOrderPawns;
	}
	public void setLoanOrderPawns(ArrayList<LoanOrderPawns> loanOrderPawns) {
		this.loanOrderPawns = loanOrderPawns;
	}
	
}
