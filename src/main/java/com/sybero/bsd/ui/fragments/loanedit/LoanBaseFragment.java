package com.sybero.bsd.ui.fragments.loanedit;

import com.sybero.bsd.ui.fragments.BaseFragment;

/**
 * 贷款内容界面基类模板，主要用于区分权限界面
 */
public class LoanBaseFragment extends BaseFragment{
	
	/**
	 * 初始化视图
	 */
	public void init() {
		
	}

}
