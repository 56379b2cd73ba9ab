package com.sybero.bsd.listeners;

import com.sybero.bsd.widget.ViewFlow;

/**
 * Indicator tied to a ViewFlow: page switches arrive through ViewSwitchListener and scroll offsets
 * through onScrolled.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * 设置关联的viewFlow
	 *
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * 在viewFlow滚动时调用，用于更新indicator状态
	 *
	 * @param h
	 *            当前x
	 * @param v
	 *            当前y
	 * @param oldh
	 *            上一个x
	 * @param oldv
	 *            上一个y
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
