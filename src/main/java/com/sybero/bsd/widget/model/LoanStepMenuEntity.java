/*
 * Holds one approval step as read-only fields: its identity, display names, the order state it
 * maps to, flow type, work state and password flag, and free-form common-phrase objects.
 */
package com.sybero.bsd.widget.model;

import java.util.List;

/**
 * One step of a loan approval flow, parsed by Gson from the step list. Steps with the same
 * groupName are shown as one group.
 */
public class LoanStepMenuEntity {
	private String id;
	private String stateName;
	private String groupName;
	/** 步骤对应的订单状态 */
	private int fromState;
	/** 1: 固定流程, otherwise 业务多选 */
	private int flowType;
	/** "1": current step, "2": done */
	private String workState;
	/** "1": a password is asked before submitting */
	private String checkPassword;
	/**
	 * Kept as the text that was received; this class gives the flag no meaning of its own.
	 */
	private String approveFlag;
	/** 常用语, each an object with "actionType" and "tip" */
	private List<Object> commonTips;

	public String getId() {
		return id;
	}

	public String getStateName() {
		return stateName;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getFromState() {
		return fromState;
	}

	public int getFlowType() {
		return flowType;
	}

	public String getWorkState() {
		return workState;
	}

	public String getCheckPassword() {
		return checkPassword;
	}

	public String getApproveFlag() {
		return approveFlag;
	}

	/**
	 * The elements are untyped Objects, so a caller must cast or convert each one before it can
	 * read actionType and tip.
	 */
	public List<Object> getCommonTips() {
		return commonTips;
	}
}
