/*
 * Shows the refund state of one market order and lets the viewer act on it. onCreate reads the
 * order id and two role flags from the Intent, then getProductDetail posts to the order-detail
 * endpoint. A successful response is stored, and reCanvasView hides every optional section before
 * revealing those that match the role pair and the order status. The agree, confirm-receipt and
 * logistics actions go through changeOrderStatus, whose success handler marks the result OK,
 * reloads the detail and cancels the countdown. Rejecting opens a separate screen with request
 * code 11, and an OK result from it closes this one.
 */
package com.sybero.bsd.ui.market;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.view.ExpressDialog;
import com.sybero.bsd.widget.view.TimeCountDownTextview;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退款审核
 */
public class BusinessMarketRefundActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the request tag to RequestManager.addRequest for both the detail request and the
     * status-update request.
     */
    public static final String TAG = LogUtils.makeLogTag(BusinessMarketRefundActivity.class);

    /**
     * Shown until the first successful detail response arrives, which hides it and reveals
     * mainView in its place.
     */
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.reject_money_line)
    LinearLayout rejectMoneyLine;
    @BindView(R.id.pay_time_line)
    LinearLayout payTimeLine;
    @BindView(R.id.top_tip)
    TextView topTip;
    /**
     * Countdown shown only for status 8. setTimeCount gives it an end time and an end listener,
     * and both onDestroy and a successful status change call cancelTime on it.
     */
    @BindView(R.id.top_time_value)
    TimeCountDownTextview topTimeValue;
    @BindView(R.id.status_card)
    CardView statusCard;
    @BindView(R.id.time_card)
    CardView timeCard;
    @BindView(R.id.top_money_value)
    TextView topMoneyValue;
    @BindView(R.id.money_card)
    CardView moneyCard;
    @BindView(R.id.reject_reason_line)
    LinearLayout rejectReasonLine;
    @BindView(R.id.reject_reason)
    TextView rejectReason;
    @BindView(R.id.reject_money)
    TextView rejectMoney;
    @BindView(R.id.pay_time)
    TextView payTime;
    @BindView(R.id.apply_time)
    TextView applyTime;
    @BindView(R.id.reject_no)
    TextView rejectNo;
    @BindView(R.id.action_line)
    LinearLayout actionLine;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.product_img)
    ImageView productImg;
    @BindView(R.id.product_title)
    TextView productTitle;
    @BindView(R.id.top_product_name)
    TextView topProductName;
    @BindView(R.id.top_product_count)
    TextView topProductCount;
    @BindView(R.id.top_product_price)
    TextView topProductPrice;
    @BindView(R.id.ord_no)
    TextView ordNo;
    @BindView(R.id.sell_people)
    TextView sellPeople;
    @BindView(R.id.want_card)
    CardView wantCard;
    @BindView(R.id.apply_time_line)
    LinearLayout applyTimeLine;
    @BindView(R.id.reject_no_line)
    LinearLayout rejectNoLine;
    @BindView(R.id.reject_explain)
    TextView rejectExplain;
    @BindView(R.id.reject_explain2)
    TextView rejectExplain2;
    @BindView(R.id.reject_time)
    TextView rejectTime;
    @BindView(R.id.reject_explain_card)
    CardView rejectExplainCard;
    @BindView(R.id.main_view)
    LinearLayout mainView;
    /**
     * Opens the logistics dialog, and is made visible only in the two buyer branches at status 9.
     */
    @BindView(R.id.write_logistics)
    TextView writeLogisics;
    /**
     * Shown only at status 8 in the seller branch and the no-role branch, together with
     * rejectRefund. Both ask for confirmation before doing anything.
     */
    @BindView(R.id.agree_refund)
    TextView agreeRefund;
    @BindView(R.id.reject_refund)
    TextView rejectRefund;
    /**
     * Confirm-receipt button, shown at status 11 in the seller and no-role branches. It posts
     * status 12 straight away, without a confirmation dialog.
     */
    @BindView(R.id.check_receive)
    TextView checkReceive;

    /**
     * Order id from the "id" extra. It is sent as "id" to the detail endpoint and as "orderId" to
     * the update endpoint.
     */
    private String ordID;

    /**
     * Courier names handed to ExpressDialog as its choices. The chosen name comes back in onSubmit
     * and is sent as logisticsCompany.
     */
    private String[] spinnerString = {"申通快递","圆通快递","顺丰快递"};

    /**
     * Replaced by each successful detail response, and read only by reCanvasView. It starts as an
     * empty object, so it is never null.
     */
    private JSONObject productDetailJson = new JSONObject();//详情接口返回结果

    /**
     * Rebuilt from the two string resources on every getProductDetail call.
     */
    private String url;//接口地址拼接

    /**
     * Read once from the "IS_BUYER" extra, defaulting to false. Together with isSale it selects
     * exactly one of the four branches in reCanvasView.
     */
    private boolean isBuyer = false;

    /**
     * Read once from the "IS_SALE" extra, defaulting to false. When both flags are absent, the
     * no-role branch is used.
     */
    private boolean isSale = false;

    /**
     * The "data" object of the latest detail response. The refund number, status, times and intent
     * price and amount are read from it.
     */
    private JSONObject itemData;//订单详情

    /**
     * Assigned only when "marketOrderExtent" is non-blank. When a later response lacks that key,
     * this field keeps the object from the previous load.
     */
    private JSONObject marketOrderData;//order订单详情

    /**
     * The "marketProduct" object of the latest response. It supplies the title, code, unit and
     * image list.
     */
    private JSONObject productData;//product产品详情

    /**
     * Set to false by the first countdown end and never reset. Only one countdown end in the
     * activity's lifetime can therefore trigger a reload.
     */
    private boolean canRefresh = true;//是否可以刷新，倒计时结束后只刷新一次
    /**
     * Logistics row shown at status 11 in every branch, and also at status 12 in the no-role
     * branch.
     */
    @BindView(R.id.express_line)
    LinearLayout expressLine;
    @BindView(R.id.express_business)
    TextView expressBusiness;
    /**
     * Holds the logistics order number. The copy button reads its current text.
     */
    @BindView(R.id.express_no)
    TextView expressNo;
    /**
     * Copies the text of expressNo to the clipboard.
     */
    @BindView(R.id.copy)
    TextView copy;

    /**
     * Binding must happen before setLis because the listeners attach to bound views. The extras
     * must be read before getProductDetail because the request sends ordID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_market_refund);
        ButterKnife.bind(this);
        ordID = getIntent().getStringExtra("id");
        isBuyer = getIntent().getBooleanExtra("IS_BUYER",false);
        isSale = getIntent().getBooleanExtra("IS_SALE",false);
        // Listeners are attached before the first request is queued, so they are ready as soon as
        // a response reveals any button.
        setLis();
        getProductDetail();
    }

    private void setLis() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the clipboard system service and puts whatever expressNo shows on it, which
                // is an empty string when no logistics data has been loaded.
                ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cbm.setText(expressNo.getText().toString());
                ToastUtils.showShortToast("复制成功");
            }
        });
        // These four buttons share the activity's onClick, which tells them apart by view id.
        writeLogisics.setOnClickListener(this);
        agreeRefund.setOnClickListener(this);
        checkReceive.setOnClickListener(this);
        rejectRefund.setOnClickListener(this);
    }

    /**
     * 获取产品详情
     */
    public void getProductDetail(){
        // Called on create, after a successful status change, and once when the countdown ends.
        // Each call queues a fresh POST request.
        url = getString(R.string.base_url) + getString(R.string.url_market_order_detail);
        Map<String,String> params = new HashMap<>();
        // The single form parameter is the order id. A null ordID is put into the map as it is.
        params.put("id",ordID);
        RequestManager.ExtendListener extListener = handleResponse();
        // Successful JSON is routed to handleResponse's listener, and failures go to the default
        // error handler with this activity as context.
        DataRequest dataRequest = new DataRequest(Request.Method.POST,
                url,params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);
        RequestManager.addRequest(dataRequest, TAG, true, true);
    }

    /**
     * 解析返回结果
     */
    private RequestManager.ExtendListener handleResponse() {
        // Handles the detail response. Only a JSON object whose "success" is true updates the
        // screen, and a null object is silently ignored.
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null) {
                    if (jObj.optBoolean("success",false)) {
                        // Swapping container for mainView happens before rendering, so the detail
                        // view is shown even if reCanvasView later hits an exception and finishes.
                        container.setVisibility(View.GONE);
                        mainView.setVisibility(View.VISIBLE);
                        // The whole response is kept, not just "data", because reCanvasView
                        // unwraps "data" itself.
                        productDetailJson = jObj;
                        reCanvasView();
                    }else{
                        // A response whose "success" is false or missing only shows the data_error
                        // toast and leaves the current view as it was.
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {

                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }

    /**
     * 刷新页面状态
     */
    private void reCanvasView() {
        // Any exception while rendering, such as getJSONObject failing on a missing "data" or
        // "marketProduct" key, or a non-numeric lastTime in setTimeCount, is caught below and
        // closes the activity.
        try {
            itemData = productDetailJson.getJSONObject("data");
            productData = itemData.getJSONObject("marketProduct");
            // Stays empty when there is no "marketOrderExtent". optString returns an empty string
            // for a missing key, which is what the blank check relies on.
            String applyTimeValue = "";
            if(!CommonUtils.isBlank(itemData.optString("marketOrderExtent"))){
                marketOrderData = itemData.getJSONObject("marketOrderExtent");
                applyTimeValue = marketOrderData.optString("applyTime");
            }
            // Everything optional is hidden first so that a reload never leaves sections from an
            // earlier status visible. Each case then only needs to switch on what it uses.
            reMoveAcionLine();
            //既是买家又是卖家
            if(isBuyer&&isSale){
                // The four if blocks cover the four combinations of the two flags, so exactly one
                // of them runs. A status other than 5, 8, 9, 10, 11 or 12 reveals no section and
                // leaves topTip with its previous text.
                switch (itemData.optString("status")){
                    // In this branch the buyer is offered the logistics entry. Its dialog submits
                    // status 11 together with the courier and number.
                    case "9"://卖家同意退款
                        topTip.setText("卖家已同意你的退款申请");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        // returnMoney is shown as the server sent it, behind the yuan sign. For
                        // example, "88.5" is shown as "￥88.5", not reformatted to two decimals.
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        rejectNoLine.setVisibility(View.VISIBLE);
                        // The refund number is the order id with a "TK" prefix. For example, id
                        // "1024" is shown as "TK1024".
                        rejectNo.setText("TK"+itemData.optString("id"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);
                        actionLine.setVisibility(View.VISIBLE);
                        writeLogisics.setVisibility(View.VISIBLE);
                        break;
                    case "10"://拒绝退款
                        // The refusal card shows the refuseReason and refuseDesc entered on the
                        // reject screen, together with the order's updateTime.
                        rejectExplainCard.setVisibility(View.VISIBLE);
                        rejectExplain.setText(marketOrderData.optString("refuseReason"));
                        rejectExplain2.setText(marketOrderData.optString("refuseDesc"));
                        rejectTime.setText(itemData.optString("updateTime"));
                        topTip.setText("退款状态：卖家拒绝退款");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    case "11"://等待卖家收货
                        statusCard.setVisibility(View.VISIBLE);
                        topTip.setText("等待卖家确认收货");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        // The courier and number shown here are the logisticsCompany and
                        // logisticsOrderno values that changeOrderStatus sent with status 11.
                        expressLine.setVisibility(View.VISIBLE);
                        if(marketOrderData!=null){
                            expressBusiness.setText(marketOrderData.optString("logisticsCompany"));
                            expressNo.setText(marketOrderData.optString("logisticsOrderno"));
                        }
                        break;
                    case "12"://退款成功
                        // Only in this both-roles branch does status 12 reveal the money card. It
                        // shows returnMoney as sent.
                        moneyCard.setVisibility(View.VISIBLE);
                        topMoneyValue.setText("￥"+ marketOrderData.optString("returnMoney"));
                        topTip.setText("退款成功 "+itemData.optString("updateTime"));
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    case "8": //申请退款中
                        topTip.setText("您已成功发起退款申请,请耐心等待商家处理");
                        // setTimeCount reveals the time card and starts the countdown from the
                        // order's lastTime.
                        setTimeCount();
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    // Status 5 has no refund extent data. The amount is computed as intentPrice
                    // times intentAmount, and updateTime is shown where the apply time would
                    // normally go.
                    case "5":
                        moneyCard.setVisibility(View.VISIBLE);
                        topTip.setText("退款成功  "+itemData.optString("updateTime"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        // Non-numeric or missing price and amount fall back to 0, so the amount
                        // shows "￥0.00" rather than throwing.
                        Double p = 0.0;
                        String pv = itemData.optString("intentPrice");
                        if(CommonUtils.isNumber(pv))
                            p = Double.parseDouble(pv);
                        Double c = 0.0;
                        String cv = itemData.optString("intentAmount");
                        if(CommonUtils.isNumber(cv))
                            c = Double.parseDouble(cv);
                        // DecimalFormat "#0.00" keeps at least one integer digit and exactly two
                        // decimals. For example, price "12.5" and amount "4" give 50.0, shown as
                        // "￥50.00", and 0.5 is shown as "0.50".
                        topMoneyValue.setText("￥"+new DecimalFormat("#0.00").format(p*c));
                        rejectMoney.setText("￥"+new DecimalFormat("#0.00").format(p*c));//退款金额
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(itemData.optString("updateTime"));//退款成功时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                }
            }
            //买家
            if(isBuyer&&!isSale){
                // The buyer-only branch is the only one that fills and shows wantCard, and it does
                // so for every status, before the switch.
                setCardTitle();
                switch (itemData.optString("status")){
                    case "9"://卖家同意退款
                        topTip.setText("卖家已同意您的退款申请");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        // As in the both-roles branch, the buyer can enter logistics once the
                        // seller has agreed.
                        actionLine.setVisibility(View.VISIBLE);
                        writeLogisics.setVisibility(View.VISIBLE);
                        break;
                    case "10"://拒绝退款
                        rejectExplainCard.setVisibility(View.VISIBLE);
                        rejectExplain.setText(marketOrderData.optString("refuseReason"));
                        rejectExplain2.setText(marketOrderData.optString("refuseDesc"));
                        rejectTime.setText(itemData.optString("updateTime"));
                        topTip.setText("退款状态：卖家拒绝退款");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    case "11"://等待卖家收货
                        topTip.setText("已发起退款,等待卖家收货");
                        statusCard.setVisibility(View.VISIBLE);
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        expressLine.setVisibility(View.VISIBLE);
                        if(marketOrderData!=null){
                            expressBusiness.setText(marketOrderData.optString("logisticsCompany"));
                            expressNo.setText(marketOrderData.optString("logisticsOrderno"));
                        }
                        break;
                    case "12": //退款成功
                        topTip.setText("退款成功"+itemData.optString("updateTime"));
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    // This is the same price-times-amount computation as the both-roles branch,
                    // but here only the money line is filled. The money card stays hidden.
                    case "5"://退款成功
                        topTip.setText("退款成功  "+itemData.optString("updateTime"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        Double p = 0.0;
                        String pv = itemData.optString("intentPrice");
                        if(CommonUtils.isNumber(pv))
                            p = Double.parseDouble(pv);
                        Double c = 0.0;
                        String cv = itemData.optString("intentAmount");
                        if(CommonUtils.isNumber(cv))
                            c = Double.parseDouble(cv);
                        rejectMoney.setText("￥"+new DecimalFormat("#0.00").format(p*c));//退款金额
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(itemData.optString("updateTime"));//退款成功时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    case "8": //申请退款中
                        setTimeCount();
                        topTip.setText("您已经发起退款申请，请耐心等待商家处理");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                }
            }
            //卖家
            if(!isBuyer&&isSale){
                // In the seller-only branch, status 9 shows the status card but offers no action
                // button.
                switch (itemData.optString("status")){
                    case "9"://同意退款
                        // The top tip here reads as a new request even though status 9 follows an
                        // agreement. Only the status card distinguishes it visually.
                        statusCard.setVisibility(View.VISIBLE);
                        topTip.setText("买家向您申请退款");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    case "10"://拒绝退款
                        rejectExplainCard.setVisibility(View.VISIBLE);
                        rejectExplain.setText(marketOrderData.optString("refuseReason"));
                        rejectExplain2.setText(marketOrderData.optString("refuseDesc"));
                        rejectTime.setText(itemData.optString("updateTime"));
                        topTip.setText("退款状态：卖家拒绝退款");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    case "11"://待卖家收货
                        topTip.setText("买家向您申请退款,请收货");
                        statusCard.setVisibility(View.VISIBLE);
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        expressLine.setVisibility(View.VISIBLE);
                        if(marketOrderData!=null){
                            expressBusiness.setText(marketOrderData.optString("logisticsCompany"));
                            expressNo.setText(marketOrderData.optString("logisticsOrderno"));
                        }
                        // The seller confirms receipt here, which posts status 12.
                        actionLine.setVisibility(View.VISIBLE);
                        checkReceive.setVisibility(View.VISIBLE);
                        break;
                    case "12": //退款成功
                        topTip.setText("退款成功"+itemData.optString("updateTime"));
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    case "5"://退款成功
                        topTip.setText("退款成功  "+itemData.optString("updateTime"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        Double p = 0.0;
                        String pv = itemData.optString("intentPrice");
                        if(CommonUtils.isNumber(pv))
                            p = Double.parseDouble(pv);
                        Double c = 0.0;
                        String cv = itemData.optString("intentAmount");
                        if(CommonUtils.isNumber(cv))
                            c = Double.parseDouble(cv);
                        rejectMoney.setText("￥"+new DecimalFormat("#0.00").format(p*c));//退款金额
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(itemData.optString("updateTime"));//退款成功时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    // Status 8 is the only state where the seller can agree or reject. The
                    // countdown runs alongside these buttons.
                    case "8"://申请退款
                        setTimeCount();
                        topTip.setText("买家向您提出了退款申请，请及时处理");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        // Both decision buttons are revealed together, and each opens a
                        // confirmation dialog in onClick.
                        agreeRefund .setVisibility(View.VISIBLE);
                        rejectRefund .setVisibility(View.VISIBLE);
                        actionLine.setVisibility(View.VISIBLE);
                        break;
                }
            }
            //不是买家不是卖家
            if(!isBuyer&&!isSale){
                // The no-role branch mirrors the seller branch's buttons, but it never shows the
                // status card.
                switch (itemData.optString("status")){
                    case "9"://同意退款
                        topTip.setText("买家向您申请退款");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    case "10"://拒绝退款
                        rejectExplainCard.setVisibility(View.VISIBLE);
                        rejectExplain.setText(marketOrderData.optString("refuseReason"));
                        rejectExplain2.setText(marketOrderData.optString("refuseDesc"));
                        rejectTime.setText(itemData.optString("updateTime"));
                        topTip.setText("退款状态：卖家拒绝退款");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    case "11"://待卖家收货
                        topTip.setText("买家向您申请退款,请收货");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        expressLine.setVisibility(View.VISIBLE);
                        if(marketOrderData!=null){
                            expressBusiness.setText(marketOrderData.optString("logisticsCompany"));
                            expressNo.setText(marketOrderData.optString("logisticsOrderno"));
                        }
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        // The confirm-receipt button is offered at status 11 here as well.
                        actionLine.setVisibility(View.VISIBLE);
                        checkReceive.setVisibility(View.VISIBLE);
                        break;
                    case "12": //退款成功
                        topTip.setText("退款成功"+itemData.optString("updateTime"));
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        // Unlike the other branches, status 12 here also shows the logistics row.
                        expressLine.setVisibility(View.VISIBLE);
                        if(marketOrderData!=null){
                            expressBusiness.setText(marketOrderData.optString("logisticsCompany"));
                            expressNo.setText(marketOrderData.optString("logisticsOrderno"));
                        }
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    case "5"://退款成功
                        topTip.setText("退款成功  "+itemData.optString("updateTime"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        Double p = 0.0;
                        String pv = itemData.optString("intentPrice");
                        if(CommonUtils.isNumber(pv))
                            p = Double.parseDouble(pv);
                        Double c = 0.0;
                        String cv = itemData.optString("intentAmount");
                        if(CommonUtils.isNumber(cv))
                            c = Double.parseDouble(cv);
                        rejectMoney.setText("￥"+new DecimalFormat("#0.00").format(p*c));//退款金额
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(itemData.optString("updateTime"));//退款成功时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        break;
                    case "8": //申请退款中
                        setTimeCount();
                        topTip.setText("买家向您提出了退款申请，请及时处理");
                        rejectReasonLine.setVisibility(View.VISIBLE);
                        rejectReason.setText(marketOrderData.optString("returnReason"));
                        rejectMoneyLine.setVisibility(View.VISIBLE);
                        rejectMoney.setText("￥"+marketOrderData.optString("returnMoney"));
                        applyTimeLine.setVisibility(View.VISIBLE);
                        applyTime.setText(applyTimeValue);//退款申请时间
                        rejectNoLine.setVisibility(View.VISIBLE);
                        rejectNo.setText("TK"+itemData.optString("id"));
                        // Agree and reject are offered at status 8 here, as in the seller branch.
                        actionLine.setVisibility(View.VISIBLE);
                        agreeRefund .setVisibility(View.VISIBLE);
                        rejectRefund .setVisibility(View.VISIBLE);
                        break;
                }
            }
            ImageLoader.getInstance().displayImage("",productImg);
            // The product title is set for every role and status once the switch has finished.
            productTitle.setText(productData.optString("title"));
        } catch (Exception e) {
            // The stack trace is printed and the screen is closed. mainView has already been made
            // visible by then.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Converts the server's remaining time into an absolute end time for the countdown view. It
     * also replaces any earlier end listener, so calling it again on a reload does not stack
     * listeners.
     */
    private void setTimeCount(){
        //计时变成显示状态
        timeCard.setVisibility(View.VISIBLE);
        Date date = new Date();
        Long time;
        // A blank lastTime falls back to 1000 ms, so the countdown ends about one second later and
        // triggers the one allowed reload.
        if(CommonUtils .isBlank(itemData.optString("lastTime"))){
            time = Long.parseLong("1000");
        }else{
            // lastTime is treated as seconds. For example, "3600" becomes 3,600,000 ms, an end
            // time one hour from now. A non-numeric value throws NumberFormatException, which the
            // caller's catch turns into finish.
            time = Long.parseLong(itemData.optString("lastTime"))*1000;//秒转毫秒
        }
        // The end instant is the current device time plus the remaining milliseconds.
        long aaa = date.getTime() + time;
        Date sds = new Date(aaa);
        topTimeValue.setCountDownFrom(sds);
        // When the countdown ends, the detail is reloaded so the screen reflects whatever status
        // the server has moved the order to.
        topTimeValue.setOnEndListern(new TimeCountDownTextview.OnEndListern() {
            @Override
            public void onEnd() {
                // The guard is cleared before reloading. If that reload shows status 8 again and
                // its countdown also ends, the second end does nothing.
                if(canRefresh){
                    canRefresh = false;
                    //再次调用接口，看看当前的返回状态
                    getProductDetail();
                }
            }
        });
    }

    /**
     * Resets every optional card, line and action button to GONE. It does not touch texts, topTip,
     * container or mainView, so text from an earlier render stays in views that are hidden.
     */
    private void reMoveAcionLine() {
        actionLine.setVisibility(View.GONE);
        wantCard.setVisibility(View.GONE);
        timeCard.setVisibility(View.GONE);
        moneyCard.setVisibility(View.GONE);
        statusCard.setVisibility(View.GONE);
        rejectReasonLine.setVisibility(View.GONE);
        rejectMoneyLine.setVisibility(View.GONE);
        payTimeLine.setVisibility(View.GONE);
        applyTimeLine.setVisibility(View.GONE);
        rejectNoLine.setVisibility(View.GONE);
        rejectExplainCard.setVisibility(View.GONE);
        expressLine.setVisibility(View.GONE);
        writeLogisics.setVisibility(View.GONE);
        agreeRefund.setVisibility(View.GONE);
        checkReceive.setVisibility(View.GONE);
        rejectRefund.setVisibility(View.GONE);
    }

    /**
     * Fills the order summary card from both productData and itemData, so it must run after
     * reCanvasView has set those fields.
     */
    private void setCardTitle() {
        wantCard.setVisibility(View.VISIBLE);
        // The product code is prefixed with a fixed label. A missing code leaves only the label.
        ordNo.setText("产品编号:"+productData.optString("productCode"));
        topProductName.setText(productData.optString("title"));
        // The amount and unit are concatenated without a space. For example, intentAmount "4" and
        // unit "kg" give "4kg".
        topProductCount.setText(itemData.optString("intentAmount")+productData.optString("unit"));
        // For example, intentPrice "12.5" and unit "kg" give "12.5元/kg". The price is shown as
        // sent and not reformatted.
        topProductPrice.setText(itemData.optString("intentPrice")+"元/"+productData.optString("unit"));
    }

    @Override
    public void onClick(View v) {
        // Confirm receipt and write logistics act immediately, while reject and agree go through a
        // confirmation dialog first.
        switch (v.getId()){
            case R.id.check_receive:
                // Empty courier and number strings mean changeOrderStatus sends only orderId and
                // newStatus.
                changeOrderStatus("12","","");
                break;
            case R.id.write_logistics:
                showExpressDialog();
                break;
            case R.id.reject_refund:
                //拒绝
                DialogUtils.ActionClass actionClass = new DialogUtils.ActionClass() {

                    @Override
                    public void actionUsing() {
                        // Rejection is not posted from here. The separate refund screen receives
                        // the order data and status "10" and is expected to collect the refusal
                        // details.
                        Intent intent = new Intent(BusinessMarketRefundActivity.this, BusinessMarketOrderRefundActivity.class);
                        // The order id for the reject screen is taken from the loaded "data"
                        // object, not from the ordID extra that changeOrderStatus uses.
                        intent.putExtra("orderId",itemData.optString("id"));
                        intent.putExtra("newStatus","10");
                        // The amount passed on is intentPrice times intentAmount, formatted to two
                        // decimals, and not the returnMoney from the refund extent. Non-numeric
                        // inputs become 0.
                        Double p = 0.0;
                        String pv = itemData.optString("intentPrice");
                        if(CommonUtils.isNumber(pv))
                            p = Double.parseDouble(pv);
                        Double c = 0.0;
                        String cv = itemData.optString("intentAmount");
                        if(CommonUtils.isNumber(cv))
                            c = Double.parseDouble(cv);
                        String totalMoney = new DecimalFormat("#0.00").format(p*c);
                        intent.putExtra("returnMoney",totalMoney);
                        // Only the first entry of the comma-separated image list is passed on. For
                        // example, "a.jpg,b.jpg" gives "a.jpg", and a blank list gives an empty
                        // string.
                        if(CommonUtils.isNotBlank(productData.optString("img"))){
                            String[] proImg = productData.optString("img").split(",");
                            if(proImg.length>=1){
                                intent.putExtra("imgUrl",proImg[0]);
                            }else{
                                intent.putExtra("imgUrl", "");
                            }
                        }else{
                            intent.putExtra("imgUrl", "");
                        }
                        intent.putExtra("title",productData.optString("title"));
                        //物流信息
                        intent.putExtra("logisticsCompany",marketOrderData.optString("logisticsCompany"));
                        intent.putExtra("logisticsOrderno",marketOrderData.optString("logisticsOrderno"));
                        // Request code 11 is matched in onActivityResult.
                        startActivityForResult(intent, 11);
                        // This screen's result is set to OK as soon as the reject screen is
                        // launched, before that screen reports anything.
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void actionCancel() {
                    }
                };
                // The reject screen is launched only if the user confirms, and cancelling does
                // nothing.
                new DialogUtils(actionClass).showDialog(this, "确认拒绝买家退款？");
                break;
            case R.id.agree_refund:
                //同意
                DialogUtils.ActionClass actionClass2 = new DialogUtils.ActionClass() {

                    @Override
                    public void actionUsing() {
                        // Agreeing posts status 9 with no logistics data. After success the page
                        // reloads and renders the status-9 case.
                        changeOrderStatus("9","","");
                    }

                    @Override
                    public void actionCancel() {
                    }
                };
                // The request is sent only if the user confirms this dialog.
                new DialogUtils(actionClass2).showDialog(this, "确认同意买家退款？");
                break;
        }
    }


    /**
     * The builder is created once and reused. Each showExpressDialog call builds a new dialog from
     * it and stores that dialog in selectItemDialog.
     */
    private ExpressDialog.Builder dialogBuild;
    private ExpressDialog selectItemDialog;
    /**
     * Collects a courier name and logistics number, then submits status 11 with both values.
     */
    private void showExpressDialog() {
        if (dialogBuild == null)
            dialogBuild = new ExpressDialog.Builder(this);
        // The callbacks dismiss selectItemDialog through the field, which refers to the dialog
        // created in this same call.
        selectItemDialog = dialogBuild.create(spinnerString, new ExpressDialog.Builder.DialogSelect() {
            @Override
            public void onCancel() {
                selectItemDialog.dismiss();
            }

            @Override
            public void onSubmit(String business, String no) {
                // The dialog is dismissed before the request is queued. A blank courier or number
                // is silently left out of the request by changeOrderStatus.
                selectItemDialog.dismiss();
                changeOrderStatus("11",business,no);
            }
        });
        selectItemDialog.show();
        // Set after show, so tapping outside the dialog dismisses it without calling onSubmit.
        selectItemDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Posts a new status for ordID to the update endpoint. Callers use "9" to agree, "11" with
     * logistics data, and "12" to confirm receipt.
     */
    private void changeOrderStatus(String status,String business,String no) {
        // The base URL is joined with the update path, while getProductDetail uses the detail
        // path.
        String statusUrl = getString(R.string.base_url) + getString(R.string.url_market_order_update);
        Map<String, String> statusParams = new HashMap<>();
        statusParams.put("orderId", ordID);
        statusParams.put("newStatus", status);
        // Blank values are left out of the request, so only the logistics submission sends
        // logisticsCompany and logisticsOrderno.
        if(CommonUtils.isNotBlank(business)){
            statusParams.put("logisticsCompany", business);
        }
        if(CommonUtils.isNotBlank(no)){
            statusParams.put("logisticsOrderno", no);
        }
        // Every status change uses the same success handler, which reloads the page rather than
        // updating views locally.
        RequestManager.ExtendListener extListener = ChangeStatusHandleResponse();
        DataRequest dataRequest = new DataRequest(Request.Method.POST,
                statusUrl, statusParams,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);
        // This uses the same tag and flags as the detail request.
        RequestManager.addRequest(dataRequest, TAG, true, true);
    }


    /**
     * Handles the response to a status update. A non-null JSON object with "success" true counts
     * as applied, and false or missing shows the data_error toast.
     */
    private RequestManager.ExtendListener ChangeStatusHandleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null) {
                    if (jObj.optBoolean("success",false)) {
                        // The OK result is set so that the screen that opened this one receives
                        // RESULT_OK when this activity finishes.
                        setResult(RESULT_OK);
                        // The reload is only queued here. The new status is rendered when its
                        // response arrives, after the line below has already run.
                        getProductDetail();
                        // The countdown is cancelled right after the reload is queued. If the
                        // reloaded status is still 8, setTimeCount starts a new countdown.
                        topTimeValue.cancelTime();
                    }else{
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {

                return false;
            }

            @Override
            public boolean onError(VolleyError error) {

                return false;
            }
        };
    }

    /**
     * Forwards a successful result from the reject screen. This screen then closes instead of
     * reloading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 with RESULT_OK is acted on. Cancelling the reject screen leaves
        // this screen open with its current view.
        if(requestCode==11&&resultCode==RESULT_OK){
            // RESULT_OK is set again before finishing, so the caller receives OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Cancels the countdown when the activity is destroyed, so its end listener cannot queue
     * getProductDetail for a closed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        topTimeValue.cancelTime();
    }
}
