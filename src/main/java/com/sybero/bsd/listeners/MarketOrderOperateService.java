package com.sybero.bsd.listeners;

import com.sybero.bsd.widget.model.market.MarketOrderCommitBean;
import com.sybero.bsd.widget.model.market.MarketOrderField;

/**
 * 农贸市场订单操作
 */
public interface MarketOrderOperateService {

	/** 取消订单（买家） */
	void doCancelOrder(String orderId);

	/** 付款（买家） */
	void doPay(String orderId, MarketOrderField marketOrderField);

	/** 确认收货（买家、卖家） */
	void doConfirmReceipt(boolean isBuyer, String orderId);

	/** 申请退款（买家） */
	void doApplyRefund(String orderId, MarketOrderField marketOrderField);

	/** 确认退款（卖家） */
	void doConfirmRefund(String orderId);

	/** 拒绝退款（卖家） */
	void doRefuseRefund(String orderId, MarketOrderField marketOrderField);

	/** 删除订单 */
	void doDeleteOrder(String orderId);

	/** 填写物流信息（卖家） */
	void doFillLogistics(String orderId);

	/** 确认买方约定 */
	void doConfirm(String orderId, MarketOrderField marketOrderField);

	/** 卖方不同意买方约定 */
	void doRefuse(String orderId);

	/** 修改订单 */
	void doModifyOrder(MarketOrderCommitBean bean);

	/** 发货 */
	void doDeliver(String orderId, String beginAddres, String endAddres);

	/** 取消买方确认（卖家） */
	void doCancelConfirm(String orderId);
}
