/*
 * Carries out buyer and seller actions on a market order for the screen that constructs it. Most
 * actions show a confirm dialog or a spinner dialog through DialogUtils, and only the positive
 * button builds a parameter map with RequestParamBuilder and posts it through httpUpdateOrder. The
 * other actions start another activity for result with request code 1 and pass it the order data
 * as extras. Every update request carries orderId and a newStatus code taken from the status
 * constants. The server's answer goes to the listener given at construction, and
 * SimpleExtendListener can reduce that answer to onSuccess or onFailed.
 */
package com.sybero.bsd.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.market.BusinessMarketOrderRefundActivity;
import com.sybero.bsd.ui.market.MarketProductOrderActivity;
import com.sybero.bsd.ui.market.MarketShopPayChooseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.model.market.MarketOrderCommitBean;
import com.sybero.bsd.widget.model.market.MarketOrderField;
import com.sybero.bsd.widget.view.BuyerConfirmDialog;
import com.sybero.bsd.widget.view.MyDialogWithSpinner;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市场订单相关操作被委托者
 */
public class MarketOrderOperateServiceImpl implements MarketOrderOperateService {

    /**
     * Tag under which httpUpdateOrder queues each of its requests with RequestManager.
     */
    private static final String TAG = LogUtils.makeLogTag(MarketOrderOperateServiceImpl.class);

    /**
     * Used for dialogs, string resources and intents; when fragment is null it must also be an
     * Activity, because activity launches cast it.
     */
    private final Context mContext;
    /**
     * Receives the JSON response and the errors of every update request sent by httpUpdateOrder.
     */
    private final RequestManager.ExtendListener mListener;
    /**
     * Set only by the fragment constructor; when it is present, launches go through the fragment
     * so that its own onActivityResult gets the result.
     */
    private Fragment fragment;

    /**
     * Status codes sent as newStatus, either in an update request or as an intent extra for the
     * refund screen; STATUS_WAIT_DELIVER is only compared with the order's current status in
     * doApplyRefund.
     */
    private static final int STATUS_CANCEL_ORDER = 90;
    private static final int STATUS_REFUSE = 93;
    private static final int STATUS_CONFIRM = 2;
    private static final int STATUS_FILL_LOGISTICS = 11;
    private static final int STATUS_DELETE_ORDER = 99;
    private static final int STATUS_REFUND_COMPLETE = 5;
    private static final int STATUS_APPLY_REFUND = 8;
    private static final int STATUS_REFUSE_REFUND = 10;
    private static final int STATUS_CONFIRM_REFUND = 9;
    private static final int STATUS_SALESMAN_CONFIRM_RECEIPT = 12;
    private static final int STATUS_BUYER_CONFIRM_RECEIPT = 7;
    private static final int STATUS_SALESMAN_DELIVER = 6;
    private static final int STATUS_WAIT_DELIVER = 3;
    private static final int STATUS_CANCEL_CONFIRM = 94;


    /**
     * With this constructor fragment stays null, so the context must be an Activity for doPay,
     * doApplyRefund, doRefuseRefund and doModifyOrder to launch their screens.
     */
    public MarketOrderOperateServiceImpl(Context context,
                                         @NonNull RequestManager.ExtendListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * The context is read from the fragment once, here, so the fragment should already be attached
     * when this constructor runs.
     */
    public MarketOrderOperateServiceImpl(Fragment fragment,
                                         @NonNull RequestManager.ExtendListener listener) {
        this.fragment = fragment;
        mContext = fragment.getContext();
        mListener = listener;
    }

    /**
     * 取消订单，买家
     */
	@Override
	public void doCancelOrder(String orderId) {
        // The position chosen in the spinner indexes this array, so the text at that position is
        // sent as cancleReason.
        final String[] spinnerString = new String[]{
                "我不想买了", "我拍错了",
                "信息填写错误,重新买", "卖家缺货", "付款遇到问题",
                "其他问题"
        };
        // Passes false where doFillLogistics and doDeliver pass true and read editContent; this
        // callback ignores editContent.
        DialogUtils.showMyDialogSpinnerDetial(mContext,
                spinnerString,
                false,
                "请选择取消订单理由 ：",
                "取消",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // The negative button only closes the dialog, and no request is sent.
                        dialog.dismiss();
                    }
                },
                new MyDialogWithSpinner.SimpleOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, int seletedPosition, String editContent) {
                        dialog.dismiss();
                        // Sends STATUS_CANCEL_ORDER with the reason text; seletedPosition must
                        // fall within the six entries of spinnerString.
                        final Map<String, String> params = new RequestParamBuilder()
                                .setOrderId(orderId)
                                .setNewStatus(String.valueOf(STATUS_CANCEL_ORDER))
                                .setCancleReason(spinnerString[seletedPosition])
                                .build();
                        httpUpdateOrder(params);
                    }
                }
        );
	}

	/**
	 * 付款
	 * 买家
	 */
	@Override
	public void doPay(String orderId, MarketOrderField marketOrderField) {
		// No request is sent here; the payment screen receives the order data through these
		// extras.
		Intent intent = new Intent(mContext, MarketShopPayChooseActivity.class);
	    intent.putExtra("id", marketOrderField.getFieldProductId());
	    intent.putExtra("orderNo", marketOrderField.getFieldOrderCode());
	    intent.putExtra("orderid", orderId);
	    // The address extra is always sent as an empty string.
	    intent.putExtra("addres", "");//地址
	    intent.putExtra("title", marketOrderField.getFieldTitle());
    	intent.putExtra("number", String.valueOf(marketOrderField.getFieldIntentAmount()));//购买数量
        // The total is amount times price, e.g. 3 units at 20 give "60.0". The string form follows
        // the numeric types of the getters.
        intent.putExtra("payMoney", String.valueOf(new BigDecimal(String.valueOf(marketOrderField.getFieldIntentPrice())).multiply(BigDecimal.valueOf(marketOrderField.getFieldIntentAmount())).floatValue()));
        // Both launch paths use request code 1, the same code as every other launch in this class,
        // so the caller cannot tell the actions apart by that code.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 1);
        } else {
            ((Activity) mContext).startActivityForResult(intent, 1);
        }
	}

	/**
	 * 确认收货
	 * 买家、卖家
	 */
	@Override
	public void doConfirmReceipt(final boolean isBuyer, final String orderId) {
        // A single confirmation dialog serves both sides; the side only changes the status that is
        // sent.
        DialogUtils.showMyDialogDetial(mContext,
                null,
                "你确认收货吗？",
                "取消",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // isBuyer selects STATUS_BUYER_CONFIRM_RECEIPT, otherwise
                        // STATUS_SALESMAN_CONFIRM_RECEIPT.
                        final Map<String, String> params = new RequestParamBuilder()
                                .setOrderId(orderId)
                                .setNewStatus(isBuyer ? String.valueOf(STATUS_BUYER_CONFIRM_RECEIPT) : String.valueOf(STATUS_SALESMAN_CONFIRM_RECEIPT))
                                .build();
                        httpUpdateOrder(params);
                    }
                },
                false);
	}

	/**
	 * 申请退款
	 * 买家
	 */
	@Override
	public void doApplyRefund(final String orderId, final MarketOrderField marketOrderField) {
		// An order still in STATUS_WAIT_DELIVER is refunded directly with STATUS_REFUND_COMPLETE
		// after a confirmation. Any other status opens the refund screen instead, which gets
		// STATUS_APPLY_REFUND, and no request is sent from here.
		if(marketOrderField.getFieldStatus() == STATUS_WAIT_DELIVER){
            DialogUtils.showMyDialogDetial(mContext, null,
                    "确认退款？",
                    "取消",
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only orderId and newStatus go into this request; no amount or reason
                            // is sent.
                            final Map<String, String> params = new RequestParamBuilder()
                                    .setOrderId(orderId)
                                    .setNewStatus(String.valueOf(STATUS_REFUND_COMPLETE))
                                    .build();
                            httpUpdateOrder(params);
                        }
                    },
                    false);
		}else{
            // The refund screen gets the order id, the status to apply, the amount to return, the
            // title and the image.
            Intent intent = new Intent(mContext, BusinessMarketOrderRefundActivity.class);
            intent.putExtra("orderId", orderId);// 申请退款
            intent.putExtra("newStatus", String.valueOf(STATUS_APPLY_REFUND));// 申请退款
            // The product of amount and price is computed in the getters' own numeric types, so
            // its text form follows those types, unlike doPay, which goes through BigDecimal and
            // floatValue.
            intent.putExtra("returnMoney", String.valueOf(marketOrderField.getFieldIntentAmount() * marketOrderField.getFieldIntentPrice()));
            intent.putExtra("title", marketOrderField.getFieldTitle());
            intent.putExtra("imgUrl", marketOrderField.getFieldImg());
            if (fragment != null) {
                fragment.startActivityForResult(intent, 1);
            } else {
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
		}
	}

	/**
	 * 确认退款
	 * 卖家
	 */
	@Override
	public void doConfirmRefund(final String orderId) {
        // The seller agrees to the refund by sending STATUS_CONFIRM_REFUND after a yes in this
        // dialog.
        DialogUtils.showMyDialogDetial(mContext, null,
                "确认同意买家退款？",
                "取消",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final Map<String, String> params = new RequestParamBuilder()
                                .setOrderId(orderId)
                                .setNewStatus(String.valueOf(STATUS_CONFIRM_REFUND))
                                .build();
                        httpUpdateOrder(params);
                    }
                },
                false);
	}

	/**
	 * 拒绝退款
	 * 卖家
	 */
	@Override
	public void doRefuseRefund(String orderId, final MarketOrderField marketOrderField) {
		// No dialog is shown; the same refund screen as in doApplyRefund opens, but with
		// STATUS_REFUSE_REFUND as the status to apply.
		Intent intent = new Intent(mContext, BusinessMarketOrderRefundActivity.class);
        intent.putExtra("orderId", orderId);// 拒绝退款
        intent.putExtra("newStatus", String.valueOf(STATUS_REFUSE_REFUND));// 拒绝退款
        // Built the same way as returnMoney in doApplyRefund.
        intent.putExtra("returnMoney", String.valueOf(marketOrderField.getFieldIntentAmount() * marketOrderField.getFieldIntentPrice()));
        intent.putExtra("title", marketOrderField.getFieldTitle());
        intent.putExtra("imgUrl", marketOrderField.getFieldImg());
        if (fragment != null) {
            fragment.startActivityForResult(intent, 1);
        } else {
            ((Activity) mContext).startActivityForResult(intent, 1);
        }
	}

	/**
	 * 删除订单
	 */
	@Override
	public void doDeleteOrder(final String orderId) {
        // Deleting is sent as a status change to STATUS_DELETE_ORDER, not as a separate request
        // type.
        DialogUtils.showMyDialogDetial(mContext, null,
                "确认删除订单？",
                "取消",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final Map<String, String> params = new RequestParamBuilder()
                                .setOrderId(orderId)
                                .setNewStatus(String.valueOf(STATUS_DELETE_ORDER))
                                .build();
                        httpUpdateOrder(params);
                    }
                },
                false);
	}

	/**
	 * 填写物流信息
	 * 卖家
	 */
	@Override
	public void doFillLogistics(final String orderId) {
        // The chosen position indexes this array to give logisticsCompany.
        final String[] spinnerString = new String[]{
                "申通快递", "圆通快递", "顺丰快递"
        };
        // true here, and the callback reads editContent as the logistics number.
        DialogUtils.showMyDialogSpinnerDetial(mContext,
                spinnerString,
                true,
                "请选择物流公司：",
                "取消",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new MyDialogWithSpinner.SimpleOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, int seletedPosition, String editContent) {
                        dialog.dismiss();
                        // If editContent is empty, build drops logisticsOrderno, so only the
                        // company is sent.
                        final Map<String, String> params = new RequestParamBuilder()
                                .setOrderId(orderId)
                                .setNewStatus(String.valueOf(STATUS_FILL_LOGISTICS))
                                .setLogisticsCompany(spinnerString[seletedPosition])
                                .setLogisticsOrderno(editContent)
                                .build();
                        httpUpdateOrder(params);
                    }
                });
	}

	/**
	 * 确认买方约定
	 */
	@Override
	public void doConfirm(final String orderId, @NonNull MarketOrderField marketOrderField) {
        // The buyer-confirm dialog supplies the amount; the update is sent from its confirm
        // callback.
        DialogUtils.showMarketBuyerConfirmDialog(mContext,
                marketOrderField,
                new BuyerConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(int amount) {
                        // The amount is turned into text, so even 0 becomes "0", which is not
                        // empty, and it is always sent with STATUS_CONFIRM.
                        final Map<String, String> params = new RequestParamBuilder()
                                .setOrderId(orderId)
                                .setAmount(String.valueOf(amount))
                                .setNewStatus(String.valueOf(STATUS_CONFIRM))
                                .build();
                        httpUpdateOrder(params);
                    }
                });
	}

	/**
	 * 卖方不同意买方约定
	 */
	@Override
	public void doRefuse(final String orderId) {
        // After a yes, only orderId and STATUS_REFUSE are sent; no refusal reason is attached.
        DialogUtils.showMyDialogDetial(mContext, null,
                "确认拒绝？",
                "取消",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final Map<String, String> params = new RequestParamBuilder()
                                .setOrderId(orderId)
                                .setNewStatus(String.valueOf(STATUS_REFUSE))
                                .build();
                        httpUpdateOrder(params);
                    }
                },
                false);
	}

	/**
	 * 修改订单
	 */
	@Override
	public void doModifyOrder(MarketOrderCommitBean bean) {
		// If MainApplication.checkLoginAndName() returns false, this method does nothing.
		if (MainApplication.checkLoginAndName()) {
            final Intent intent = new Intent(mContext, MarketProductOrderActivity.class);
            // The order screen receives the whole bean under the key "data" and no request is sent
            // here.
            intent.putExtra("data", bean);
            if (fragment != null) {
                fragment.startActivityForResult(intent, 1);
            } else {
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
		}
	}

	/**
	 * 发货
	 * @param orderId
	 * @param beginAddres
	 * @param endAddres
	 */
	@Override
	public void doDeliver(final String orderId, final String beginAddres, final String endAddres) {
        // Same dialog and company list as doFillLogistics, but the status sent is
        // STATUS_SALESMAN_DELIVER and two places may be added.
        final String[] spinnerString = new String[]{
                "申通快递", "圆通快递", "顺丰快递"
        };
        DialogUtils.showMyDialogSpinnerDetial(mContext,
                spinnerString,
                true,
                "请选择物流公司：",
                "取消",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new MyDialogWithSpinner.SimpleOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, int seletedPosition, String editContent) {
                        dialog.dismiss();

                        // Kept as a builder, not a map, so that the places can be added
                        // conditionally before build.
                        RequestParamBuilder paramBuilder = new RequestParamBuilder()
                                .setOrderId(orderId)
                                .setNewStatus(String.valueOf(STATUS_SALESMAN_DELIVER))
                                .setLogisticsCompany(spinnerString[seletedPosition])
                                .setLogisticsOrderno(editContent);

                        // The places are added only when both are non-empty; if either is empty or
                        // null, neither intentPlace nor workPlace is sent.
                        if (!TextUtils.isEmpty(beginAddres)
                                && !TextUtils.isEmpty(endAddres)) {
                            // beginAddres is sent as intentPlace and endAddres as workPlace.
                            paramBuilder
                                    .setIntentPlace(beginAddres)
                                    .setWorkPlace(endAddres);
                        }

                        httpUpdateOrder(paramBuilder.build());
                    }
                });
	}

	/**
	 * 取消买方确认
	 * 卖家
	 */
	@Override
	public void doCancelConfirm(final String orderId) {
        // The seller's reasons; the chosen one is sent as cancleReason with STATUS_CANCEL_CONFIRM.
        final String[] spinnerString = new String[]{
                "我不想卖了", "卖家缺货",
                "价格不合适", "其他问题"
        };
        DialogUtils.showMyDialogSpinnerDetial(mContext,
                spinnerString,
                false,
                "请选择取消订单理由 ：",
                "取消",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new MyDialogWithSpinner.SimpleOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, int seletedPosition, String editContent) {
                        dialog.dismiss();
                        final Map<String, String> params = new RequestParamBuilder()
                                .setOrderId(orderId)
                                .setNewStatus(String.valueOf(STATUS_CANCEL_CONFIRM))
                                .setCancleReason(spinnerString[seletedPosition])
                                .build();
                        httpUpdateOrder(params);
                    }
                });
	}

    /**
     * 更新订单
     * @param params 参数
     */
	private void httpUpdateOrder(final Map<String, String> params) {
        // The URL joins two string resources, base_url followed by url_market_order_update, with
        // no separator added.
        final String urlAction = mContext.getString(R.string.base_url) + mContext.getString(R.string.url_market_order_update);
        // A POST request carrying params; JSON replies go to mListener with toast alerts, and
        // errors go through the default handler, which also reports to mListener.
        final Request request = new DataRequest(Request.Method.POST, urlAction, params,
                RequestManager.getJsonResponseHandler(mListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(mContext, mListener), true);
        // Only queued here; the result arrives later through mListener.
        RequestManager.addRequest(request, TAG);
    }

    /**
     * Adapter for mListener that turns a reply into onSuccess or onFailed and ignores array
     * replies; every callback returns false.
     */
    public static abstract class SimpleExtendListener implements RequestManager.ExtendListener {

        @Override
        public boolean onJsonResponse(JSONObject jObj) throws JSONException {
            // getBoolean throws JSONException if "success" is missing or not a boolean, and then
            // neither onSuccess nor onFailed runs.
            if (jObj.getBoolean("success")) {
                onSuccess();
            } else {
                onFailed();
            }
            return false;
        }

        public abstract void onSuccess();
        /**
         * Does nothing by default; override it to react both to success being false and to network
         * errors.
         */
        public void onFailed() { /* do nothing */}

        @Override
        public boolean onJsonArrayResponse(JSONArray jArray) {
            return false;
        }

        @Override
        public boolean onError(VolleyError error) {
            // Network errors also call onFailed, so a subclass handles both kinds of failure in
            // one place.
            onFailed();
            return false;
        }

    }

    /**
     * Collects optional request fields through chained setters; build puts only the fields that
     * are non-empty into the map, and it requires orderId.
     */
    private static class RequestParamBuilder {
        /**
         * 参数设定
         * 订单Id，必备参数
         */
        private String orderId = null;
        /**
         * Each field stays null unless its setter is called; a null value and an empty value both
         * keep the key out of the map.
         */
        private String amount = null;
        private String newStatus = null;
        private String returnReason = null;
        private String returnDesc = null;
        private String returnMoney = null;
        private String logisticsCompany = null;
        private String logisticsOrderno = null;
        private String logisticsDesc = null;
        private String cancleReason = null;
        private String refuseReason = null;
        private String refuseDesc = null;
        private String intentPlace = null;
        private String workPlace = null;

        RequestParamBuilder() {
            /* do nothing */
        }

        public RequestParamBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public RequestParamBuilder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public RequestParamBuilder setNewStatus(String newStatus) {
            this.newStatus = newStatus;
            return this;
        }

        public RequestParamBuilder setReturnReason(String returnReason) {
            this.returnReason = returnReason;
            return this;
        }

        public RequestParamBuilder setReturnDesc(String returnDesc) {
            this.returnDesc = returnDesc;
            return this;
        }

        public RequestParamBuilder setReturnMoney(String returnMoney) {
            this.returnMoney = returnMoney;
            return this;
        }

        public RequestParamBuilder setLogisticsCompany(String logisticsCompany) {
            this.logisticsCompany = logisticsCompany;
            return this;
        }

        public RequestParamBuilder setLogisticsOrderno(String logisticsOrderno) {
            this.logisticsOrderno = logisticsOrderno;
            return this;
        }

        public RequestParamBuilder setLogisticsDesc(String logisticsDesc) {
            this.logisticsDesc = logisticsDesc;
            return this;
        }

        public RequestParamBuilder setCancleReason(String cancleReason) {
            this.cancleReason = cancleReason;
            return this;
        }

        public RequestParamBuilder setRefuseReason(String refuseReason) {
            this.refuseReason = refuseReason;
            return this;
        }

        public RequestParamBuilder setRefuseDesc(String refuseDesc) {
            this.refuseDesc = refuseDesc;
            return this;
        }

        public RequestParamBuilder setIntentPlace(String intentPlace) {
            this.intentPlace = intentPlace;
            return this;
        }

        public RequestParamBuilder setWorkPlace(String workPlace) {
            this.workPlace = workPlace;
            return this;
        }

        /**
         * For example, orderId "7" with newStatus "90" and nothing else gives a map with exactly
         * the keys orderId and newStatus.
         */
        public Map<String, String> build() {
            // A new map is made on each call, so separate builds never share entries.
            final Map<String, String> params = new HashMap<>();
            // TextUtils.isEmpty treats both null and "" as missing, so an empty orderId also
            // throws, before anything is added.
            if (TextUtils.isEmpty(orderId)) {
                throw new NullPointerException("orderId cannot be null!");
            }
            params.put("orderId", orderId);
            // Each optional key follows the same rule: it is added only when its value is non-null
            // and non-empty, under the field's exact name.
            if (!TextUtils.isEmpty(amount)) {
                params.put("amount", amount);
            }
            if (!TextUtils.isEmpty(newStatus)) {
                params.put("newStatus", newStatus);
            }
            if (!TextUtils.isEmpty(returnReason)) {
                params.put("returnReason", returnReason);
            }
            if (!TextUtils.isEmpty(returnDesc)) {
                params.put("returnDesc", returnDesc);
            }
            if (!TextUtils.isEmpty(returnMoney)) {
                params.put("returnMoney", returnMoney);
            }
            if (!TextUtils.isEmpty(logisticsCompany)) {
                params.put("logisticsCompany", logisticsCompany);
            }
            if (!TextUtils.isEmpty(logisticsOrderno)) {
                params.put("logisticsOrderno", logisticsOrderno);
            }
            if (!TextUtils.isEmpty(logisticsDesc)) {
                params.put("logisticsDesc", logisticsDesc);
            }
            if (!TextUtils.isEmpty(cancleReason)) {
                params.put("cancleReason", cancleReason);
            }
            if (!TextUtils.isEmpty(refuseReason)) {
                params.put("refuseReason", refuseReason);
            }
            if (!TextUtils.isEmpty(refuseDesc)) {
                params.put("refuseDesc", refuseDesc);
            }
            if (!TextUtils.isEmpty(intentPlace)) {
                params.put("intentPlace", intentPlace);
            }
            if (!TextUtils.isEmpty(workPlace)) {
                params.put("workPlace", workPlace);
            }
            return params;
        }
    }

}
