/*
 * Shows one market order fetched from the server and offers only the actions its status and the
 * viewer's role allow. onCreate reads the order id and two role flags from the launching intent,
 * and getProductDetail posts that id. handleResponse stores the reply, and reCanvasView redraws
 * every field after first hiding all conditional rows and buttons through reMoveAcionLine. Button
 * taps go through onClick to confirmation dialogs, to other screens, or to one of three POSTs
 * against the order update URL. A successful delete or cancel closes the screen with RESULT_OK,
 * while a successful status change reloads the detail. The click handlers read the parsed JSON
 * fields that the last drawn reply left behind.
 */
package com.sybero.bsd.ui.market;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.model.market.MarketOrderCommitBean;
import com.sybero.bsd.widget.view.ExpressDialog;
import com.sybero.bsd.widget.view.MyDialogWithSpinner;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 市场订单详情
 */

public class BusinessMarketDetailActionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, also passed as the RequestManager tag for every request this screen sends.
     */
    public static final String TAG = LogUtils.makeLogTag(BusinessMarketDetailActionActivity.class);
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.main_view)
    LinearLayout mainView;
    @BindView(R.id.complete_line)
    LinearLayout completeLine;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.pay_time_line)
    LinearLayout payTimeLine;
    @BindView(R.id.express_line)
    LinearLayout expressLine;
    @BindView(R.id.product_title)
    TextView productTitle;
    @BindView(R.id.product_money)
    TextView productMoney;
    @BindView(R.id.product_count)
    TextView productCount;
    @BindView(R.id.total_money)
    TextView totalMoney;
    @BindView(R.id.express_money)
    TextView expressMoney;
    @BindView(R.id.ord_all_money)
    TextView ordAllMoney;
    @BindView(R.id.people)
    TextView people;
    @BindView(R.id.sell_people)
    TextView sellPeople;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.want_card)
    CardView wantCard;
    @BindView(R.id.express_no)
    TextView expressNo;
    @BindView(R.id.copy)
    TextView copy;
    @BindView(R.id.express_business)
    TextView expressBusiness;
    @BindView(R.id.complete_time)
    TextView completeTime;
    @BindView(R.id.ord_no)
    TextView ordNo;
    @BindView(R.id.top_product_name)
    TextView topProductName;
    @BindView(R.id.top_product_count)
    TextView topProductCount;
    @BindView(R.id.top_product_price)
    TextView topProductPrice;
    @BindView(R.id.pay_time)
    TextView payTime;
    @BindView(R.id.create_time)
    TextView createTime;
    @BindView(R.id.action_line)
    LinearLayout actionLine;
    @BindView(R.id.cancel_ord)
    TextView cancelOrd;
    @BindView(R.id.pay_money)
    TextView payMoney;
    @BindView(R.id.check_receive)
    TextView checkReceive;
    @BindView(R.id.apply_refund)
    TextView applyRefund;
    @BindView(R.id.delete_ord)
    TextView deleteOrd;
    @BindView(R.id.send_product)
    TextView sendProduct;
    @BindView(R.id.product_img)
    ImageView productImg;
    @BindView(R.id.check_line)
    LinearLayout checkLine;
    @BindView(R.id.check_time)
    TextView checkTime;
    @BindView(R.id.editor_ord)
    TextView editorOrd;

    /**
     * Detail endpoint, rebuilt from two string resources on every getProductDetail call.
     */
    private String url;
    /**
     * Order id from the "id" intent extra; sent as "id" for the detail request and as "orderId" by
     * changeOrderStatus.
     */
    private String ordID = "";
    private boolean isPublish=false;

    /**
     * Last successful detail reply; reCanvasView reads only its "data" object from this field.
     */
    private JSONObject productDetailJson = new JSONObject();
    /**
     * Parts of that reply: itemData is "data", productData is its "marketProduct", placeData is
     * its "intentPlace" and marketOrderData is its "marketOrderExtent". The last two stay null
     * when the reply never carried them.
     */
    private JSONObject itemData, productData, marketOrderData, placeData;
    /**
     * Together with isSale, selects one of four drawing branches in reCanvasView and decides where
     * the contact, phone and address come from.
     */
    private boolean isBuyer = false;//是否是买家的订单
    private boolean isSale = false;//是否是为了卖的订单

    /**
     * Address shown on screen and handed to the payment screen; reset and rebuilt on every draw.
     */
    private String addressValue = "";//买家地址

    /**
     * Shipping company names offered as choices by the express dialog.
     */
    private String[] spinnerString = {"申通快递", "圆通快递", "顺丰快递"};

    /**
     * Replaced by a new dialog on each showExpressDialog call; the dialog callbacks dismiss
     * whichever dialog this field holds at that moment.
     */
    private ExpressDialog selectItemDialog;
    /**
     * Created on first use and reused for every later express dialog.
     */
    private ExpressDialog.Builder dialogBuild;

    private Object productDetail;

    /**
     * Set only when the buyer confirms a refund on a status "3" order, so the next successful
     * status change closes the screen; nothing clears it again.
     */
    private boolean isFinish = false;//是否关闭界面

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_market_buy_detail);
        // Binding has to follow setContentView and come before setLis, because setLis calls
        // methods on the bound views.
        ButterKnife.bind(this);
        ordID = getIntent().getStringExtra("id");
        // Missing extras give false for both flags, which selects the seller-sample branch in
        // reCanvasView.
        isBuyer = getIntent().getBooleanExtra("IS_BUYER", false);
        isSale = getIntent().getBooleanExtra("IS_SALE", false);
        setLis();
        // The first draw happens only when the reply arrives in handleResponse; until then the
        // detail views keep their layout state.
        getProductDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity each time it returns to the
        // foreground.
        MainApplication.currActivity = this;
    }

    /**
     * Opens the shipping dialog with the company list. Submitting dismisses the dialog and sends
     * the new status together with the chosen company and tracking number. Cancelling only
     * dismisses it.
     */
    private void showExpressDialog() {
        if (dialogBuild == null) {
            dialogBuild = new ExpressDialog.Builder(this);
        }
        selectItemDialog = dialogBuild.create(spinnerString, new ExpressDialog.Builder.DialogSelect() {
            @Override
            public void onCancel() {
                selectItemDialog.dismiss();
            }

            @Override
            public void onSubmit(String business, String no) {
                selectItemDialog.dismiss();
                // Sends status "6"; changeOrderStatus adds the company and number as logistics
                // parameters only when they are non-blank.
                changeOrderStatus("6", business, no);
            }
        });
        selectItemDialog.show();
        // Outside-touch cancelling is enabled after show and applies to this dialog instance only.
        selectItemDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Wires the back arrow to close the screen and the copy label to the clipboard. The seven
     * order action buttons share this activity's onClick, which dispatches on the view id.
     */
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
                // 得到剪贴板管理器
                ClipboardManager cbm = (ClipboardManager) BusinessMarketDetailActionActivity.this.
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever expressNo currently shows; setMailAddress fills it from
                // marketOrderExtent when that object is present.
                cbm.setText(expressNo.getText().toString());
                ToastUtils.showShortToast("复制成功");
            }
        });
        cancelOrd.setOnClickListener(this);
        payMoney.setOnClickListener(this);
        checkReceive.setOnClickListener(this);
        applyRefund.setOnClickListener(this);
        deleteOrd.setOnClickListener(this);
        sendProduct.setOnClickListener(this);
        editorOrd.setOnClickListener(this);

    }

    /**
     * Listener for the detail reply. When "success" is true it swaps container for mainView,
     * stores the reply and redraws. A false or missing "success" shows the data-error toast, and a
     * null reply changes nothing. Array replies and errors return false; what RequestManager does
     * with the returned flags is decided there.
     */
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null) {
                    if (jObj.optBoolean("success", false)) {
                        container.setVisibility(View.GONE);
                        mainView.setVisibility(View.VISIBLE);
                        // Stored before reCanvasView runs, because reCanvasView reads the reply
                        // only from this field.
                        productDetailJson = jObj;
                        reCanvasView();
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                R.string.data_error);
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
     * Rebuilds the whole screen from productDetailJson in a fixed order: parse, hide everything,
     * apply status rows and buttons, then contacts, image and prices. getJSONObject throws when
     * "data" or "marketProduct" is missing. The catch at the end then prints the trace and closes
     * the screen, so a malformed reply ends the activity without a result.
     */
    private void reCanvasView() {
        try {
            itemData = productDetailJson.getJSONObject("data");

            productData = itemData.getJSONObject("marketProduct");

            // intentPlace is parsed only when present and non-blank in its string form. placeData
            // is never cleared, so a reload whose reply lacks it keeps the earlier object.
            if (itemData.has("intentPlace") && !CommonUtils.isBlank(itemData.optString("intentPlace"))) {
                placeData = itemData.getJSONObject("intentPlace");
            }

            // marketOrderExtent is read only when the item has a marketProduct key and
            // marketOrderExtent's string form is non-blank. Like placeData, the field otherwise
            // keeps its earlier value, and setMailAddress shows the express row only while it is
            // non-null.
            if (itemData.has("marketProduct") && !CommonUtils.isBlank(itemData.optString("marketOrderExtent"))) {
                marketOrderData = itemData.getJSONObject("marketOrderExtent");
            }

            // Status changes redraw through this method, so every conditional view is hidden
            // first. Without this reset, buttons and rows from the previous status would stay
            // visible next to the new ones.
            reMoveAcionLine();//移除按钮展示
            // Read once and shown in the checkTime row by several role branches below.
            String ensureTime = itemData.optString("ensureTime");
            // Statuses 90 to 94 are drawn as closed for every role. None of the role switches
            // below has a case for them, so this drawing stands: only the delete button, plus
            // express, pay-time and complete-time rows.
            if ("90".equals(itemData.optString("status")) || "91".equals(itemData.optString("status")) ||
                    "92".equals(itemData.optString("status")) || "93".equals(itemData.optString("status")) ||
                    "94".equals(itemData.optString("status"))) {
                actionLine.setVisibility(View.VISIBLE);
                status.setText("已关闭");
                deleteOrd.setVisibility(View.VISIBLE);
                setMailAddress();
                payTimeLine.setVisibility(View.VISIBLE);
                payTime.setText(itemData.optString("dealTime"));
                completeLine.setVisibility(View.VISIBLE);
                completeTime.setText(itemData.optString("updateTime"));

            }

            //我买的订单
            if (isBuyer && isSale) {
                switch (itemData.optString("status")) {
                    case "2":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("待付款");
                        payMoney.setVisibility(View.VISIBLE);
                        cancelOrd.setVisibility(View.VISIBLE);
                        break;

                    case "3":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("待发货");
                        applyRefund.setVisibility(View.VISIBLE);
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        break;

                    case "6":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("待收货");
                        checkReceive.setVisibility(View.VISIBLE);
                        setMailAddress();
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        break;

                    case "7":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("已完成");
                        applyRefund.setVisibility(View.VISIBLE);
                        setMailAddress();
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        completeLine.setVisibility(View.VISIBLE);
                        completeTime.setText(itemData.optString("updateTime"));
                        break;

                    case "10":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("已关闭");
                        deleteOrd.setVisibility(View.VISIBLE);
                        setMailAddress();
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        completeLine.setVisibility(View.VISIBLE);
                        completeTime.setText(itemData.optString("updateTime"));
                        break;
                }
            }

            //我买别人卖的订单
            if (isBuyer && !isSale) {
                setCardTitle();
                switch (itemData.optString("status")) {
                    case "2":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("待付款");
                        payMoney.setVisibility(View.VISIBLE);
                        cancelOrd.setVisibility(View.VISIBLE);
                        checkLine.setVisibility(View.VISIBLE);
                        checkTime.setText(ensureTime);
                        break;

                    case "3":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("等待卖家发货");
                        checkLine.setVisibility(View.VISIBLE);
                        checkTime.setText(ensureTime);

                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        applyRefund.setVisibility(View.VISIBLE);
                        break;

                    case "6":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("待收货");
                        setMailAddress();
                        checkReceive.setVisibility(View.VISIBLE);

                        checkLine.setVisibility(View.VISIBLE);
                        checkTime.setText(ensureTime);

                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        break;

                    case "7":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("已收货");
                        setMailAddress();
                        applyRefund.setVisibility(View.VISIBLE);

                        checkLine.setVisibility(View.VISIBLE);
                        checkTime.setText(ensureTime);

                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        break;

                    case "10":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("已关闭");
                        deleteOrd.setVisibility(View.VISIBLE);
                        setMailAddress();

                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        completeLine.setVisibility(View.VISIBLE);
                        completeTime.setText(itemData.optString("updateTime"));
                        break;

                }
            }

            //我卖别人买的订单
            if (!isBuyer && isSale) {
                switch (itemData.optString("status")) {
                    case "3":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("待发货");
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        sendProduct.setVisibility(View.VISIBLE);
                        editorOrd.setVisibility(View.VISIBLE);
                        break;

                    case "6":
                        status.setText("等待买家收货");
                        setMailAddress();
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        break;

                    case "7":
                        status.setText("已完成");
                        setMailAddress();
                        createTime.setText(productData.optString("createTime"));
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        completeLine.setVisibility(View.VISIBLE);
                        completeTime.setText(itemData.optString("updateTime"));
                        break;

                    case "10":
                        status.setText("已关闭");
                        setMailAddress();
                        createTime.setText(productData.optString("createTime"));
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        completeLine.setVisibility(View.VISIBLE);
                        completeTime.setText(itemData.optString("updateTime"));
                        actionLine.setVisibility(View.VISIBLE);
                        deleteOrd.setVisibility(View.VISIBLE);
                        break;

                }
            }

            //我卖别人买的样品
            if (!isBuyer && !isSale) {
                switch (itemData.optString("status")) {
                    case "1":
                        status.setText("等待买家确认");
                        break;

                    case "2":
                        status.setText("等待买家付款");
                        break;

                    case "3":
                        actionLine.setVisibility(View.VISIBLE);
                        status.setText("待发货");
                        checkLine.setVisibility(View.VISIBLE);
                        checkTime.setText(ensureTime);
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        sendProduct.setVisibility(View.VISIBLE);
                        editorOrd.setVisibility(View.VISIBLE);
                        break;

                    case "6":
                        status.setText("等待买家收货");
                        setMailAddress();
                        checkLine.setVisibility(View.VISIBLE);
                        checkTime.setText(ensureTime);
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        break;

                    case "7":
                        status.setText("已完成");
                        setMailAddress();
                        checkLine.setVisibility(View.VISIBLE);
                        checkTime.setText(ensureTime);
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        completeLine.setVisibility(View.VISIBLE);
                        completeTime.setText(itemData.optString("updateTime"));
                        break;

                    case "10":
                        status.setText("已关闭");
                        setMailAddress();
                        createTime.setText(productData.optString("createTime"));
                        payTimeLine.setVisibility(View.VISIBLE);
                        payTime.setText(itemData.optString("dealTime"));
                        completeLine.setVisibility(View.VISIBLE);
                        completeTime.setText(itemData.optString("updateTime"));
                        actionLine.setVisibility(View.VISIBLE);
                        deleteOrd.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Cleared before building because the sale path appends with +=; otherwise a redraw
            // would add onto the previous address.
            addressValue = "";

            // On sale orders the contact and phone come from the intent fields and the address is
            // composed from placeData. Otherwise the product creator is the contact and the
            // address is the single "reciveAddress" string.
            if (isSale) {
                people.setText(itemData.optString("intentName"));
                phone.setText(itemData.optString("intentPhone"));
                sellPeople.setText(productData.optString("createUserName"));

                if (placeData != null) {
                    if (CommonUtils.isNotBlank(placeData.optString("province"))) {
                        addressValue += placeData.optString("province");
                    }
                    // Each later part is added only when something is already present, so a blank
                    // province leaves the address empty even when city or workplace exist.
                    // Example: province "P", city "C", blank county and workPlace "W" give "P  C
                    // W", with two spaces between parts.
                    if (addressValue.length() > 0 && CommonUtils.isNotBlank(placeData.optString("city"))) {
                        addressValue = addressValue + "  " + placeData.optString("city");
                    }

                    if (addressValue.length() > 0 && CommonUtils.isNotBlank(placeData.optString("county"))) {
                        addressValue = addressValue + "  " + placeData.optString("county");
                    }

                    if (addressValue.length() > 0 && CommonUtils.isNotBlank(itemData.optString("workPlace"))) {
                        addressValue = addressValue + "  " + itemData.optString("workPlace");
                    }
                }

            } else {
                people.setText(productData.optString("createUserName"));
                phone.setText(productData.optString("createUserMobile"));
                sellPeople.setText(itemData.optString("intentName"));
                addressValue = itemData.optString("reciveAddress");
            }
            address.setText(addressValue);


            // "img" holds comma-separated URLs and only the first is displayed. A value made only
            // of commas splits to an empty array and takes the else branch; both fallbacks pass an
            // empty URL to ImageLoader.
            if (CommonUtils.isNotBlank(productData.optString("img"))) {
                String[] proImg = productData.optString("img").split(",");
                if (proImg.length >= 1) {
                    ImageLoader.getInstance().displayImage(proImg[0], productImg);
                } else {
                    ImageLoader.getInstance().displayImage("", productImg);
                }
            } else {
                ImageLoader.getInstance().displayImage("", productImg);
            }


            productTitle.setText(productData.optString("title"));
            productMoney.setText(itemData.optString("intentPrice"));
            productCount.setText("X" + itemData.optString("intentAmount"));

            // Price and amount fall back to 0 when CommonUtils.isNumber rejects them, so the total
            // shows "￥0.00" instead of throwing. Example: price "12.5" and amount "3" give 37.5,
            // formatted with "#0.00" as "￥37.50".
            Double p = 0.0;
            String pv = itemData.optString("intentPrice");
            if (CommonUtils.isNumber(pv)) {
                p = Double.parseDouble(pv);
            }

            Double c = 0.0;
            String cv = itemData.optString("intentAmount");
            if (CommonUtils.isNumber(cv)) {
                c = Double.parseDouble(cv);
            }

            totalMoney.setText("￥" + new DecimalFormat("#0.00").format(p * c));
            // The order total repeats the product total; expressMoney is never written by this
            // method.
            ordAllMoney.setText("￥" + new DecimalFormat("#0.00").format(p * c));

            // Runs after every branch, so it replaces the product createTime that some status 7
            // and 10 cases set earlier.
            createTime.setText(itemData.optString("createTime"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while drawing, including a JSONException from a missing object, closes
            // the screen without setting a result.
            finish();
        }
    }

    /**
     * Fills the top summary card; only the buyer-of-another-party branch calls it, after itemData
     * and productData are set. Example: amount "5", price "3.2" and unit "kg" give "5kg" and
     * "3.2元/kg".
     */
    private void setCardTitle() {
        wantCard.setVisibility(View.VISIBLE);
        ordNo.setText("产品编号:" + itemData.optString("orderCode"));
        topProductName.setText(productData.optString("title"));
        topProductCount.setText(itemData.optString("intentAmount") + productData.optString("unit"));
        topProductPrice.setText(itemData.optString("intentPrice") + "元" + "/" + productData.optString("unit"));

    }

    /**
     * Posts the order id to the detail endpoint. Replies go to handleResponse, and failures go to
     * RequestManager's default error handler with the same listener. The method is called again
     * after each successful status change, so one screen can draw many times.
     */
    public void getProductDetail() {
        url = getString(R.string.base_url)
                + getString(R.string.url_market_order_detail);

        Map<String, String> params = new HashMap<>();
        params.put("id", ordID);
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url,
                params, RequestManager.getJsonResponseHandler(extListener,
                CommonUtils.ALERT_TYPE.TOAST), RequestManager
                .getDefaultErrorHandler(this, extListener), true),
                TAG, true, true);

    }

    /**
     * Resets visibility only: the action row, all seven buttons, the summary card, and the
     * express, pay-time, complete-time and check-time rows. Texts such as the status label and the
     * time values are left as they were.
     */
    private void reMoveAcionLine() {
        actionLine.setVisibility(View.GONE);
        cancelOrd.setVisibility(View.GONE);
        payMoney.setVisibility(View.GONE);
        checkReceive.setVisibility(View.GONE);
        applyRefund.setVisibility(View.GONE);
        deleteOrd.setVisibility(View.GONE);
        editorOrd.setVisibility(View.GONE);
        sendProduct.setVisibility(View.GONE);
        wantCard.setVisibility(View.GONE);
        expressLine.setVisibility(View.GONE);

        payTimeLine.setVisibility(View.GONE);
        completeLine.setVisibility(View.GONE);
        checkLine.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancel_ord:
                // The reason is picked in a spinner dialog. The confirm button dismisses the
                // dialog and sends the cancel request; the other button only dismisses.
                String[] spinnerStr = new String[]{"我不想卖了", "卖家缺货", "价格不合适", "其他问题"};
                DialogUtils.showMyDialogSpinnerDetial(this,
                        spinnerStr, false, "请选择取消订单理由 ：",
                        "取消", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new MyDialogWithSpinner.SimpleOnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                int selection, String input) {
                                // 取消订单
                                dialog.dismiss();
                                doCancelAction();
                            }
                        });

                break;

            case R.id.editor_ord:
                // When checkLoginAndName returns false, the tap does nothing here.
                if (MainApplication.checkLoginAndName()) {
                    MarketOrderCommitBean marketOrderCommitBean = new MarketOrderCommitBean();
                    Gson gson = new Gson();
                    // The whole itemData JSON is mapped by Gson onto the bean by field name; the
                    // instance created on the line above is replaced.
                    marketOrderCommitBean = gson.fromJson(String.valueOf(itemData), MarketOrderCommitBean.class);
                    Intent intentEditor = new Intent(this, MarketProductOrderActivity.class);
                    intentEditor.putExtra("data",marketOrderCommitBean);
                    // RESULT_OK is set before this screen closes, so the caller learns of the
                    // change while the editor opens as a separate screen.
                    setResult(RESULT_OK);
                    startActivity(intentEditor);
                    finish();
                }
                break;

            case R.id.pay_money:
                // 付款
                Intent intent = new Intent(this, MarketShopPayChooseActivity.class);
                // "id" and "orderid" carry the same value.
                intent.putExtra("id", itemData.optString("id"));
                intent.putExtra("orderNo", itemData.optString("orderCode"));
                intent.putExtra("orderid", itemData.optString("id"));
                intent.putExtra("addres", addressValue);

                // Title comes from marketOrderExtent; it is empty when that object was never read.
                intent.putExtra("title", marketOrderData != null ? marketOrderData.optString("title") : "");

                intent.putExtra("number", itemData.optString("intentAmount"));
                Double onePrice = 0.0, countV = 0.0;
                if (CommonUtils.isNumber(itemData.optString("intentPrice"))) {
                    onePrice = Double.parseDouble(itemData.optString("intentPrice"));
                }
                if (CommonUtils.isNumber(itemData.optString("intentAmount"))) {
                    countV = Double.parseDouble(itemData.optString("intentAmount"));
                }

                // Same inputs as the on-screen total, but multiplied through BigDecimal and sent
                // as Double text. Example: 12.5 and 3.0 give "37.5", not "37.50"; unparsable
                // inputs give "0.0".
                String aaa = BigDecimal.valueOf(onePrice).multiply(BigDecimal.valueOf(countV)).doubleValue() + "";
                intent.putExtra("payMoney", aaa);
                startActivity(intent);
                break;

            case R.id.check_receive:
                // After confirmation, sends status "7" with no logistics data. The screen then
                // reloads and stays open unless an earlier refund confirmation set isFinish.
                DialogUtils.ActionClass actionClass2 = new DialogUtils.ActionClass() {
                    @Override
                    public void actionUsing() {
                        // 确认收货
                        changeOrderStatus("7", "", "");
                    }

                    @Override
                    public void actionCancel() {

                    }
                };
                DialogUtils dialogUtils2 = new DialogUtils(actionClass2);
                dialogUtils2.showDialog(this, "确认退货？");
                break;

            case R.id.apply_refund:
                // 退款
                if ("3".equals(itemData.optString("status"))) {
                    DialogUtils.ActionClass actionClass = new DialogUtils.ActionClass() {
                        @Override
                        public void actionUsing() {
                            // 申请退款
                            isFinish = true;
                            changeOrderStatus("5", "", "");
                        }

                        @Override
                        public void actionCancel() {

                        }
                    };
                    DialogUtils dialogUtils = new DialogUtils(actionClass);
                    dialogUtils.showDialog(this, "确认退款？");
                } else {
                    Intent intentRefund = new Intent(this, BusinessMarketOrderRefundActivity.class);
                    intentRefund.putExtra("orderId", itemData.optString("id"));
                    // The refund screen receives "8" as the status it should request.
                    intentRefund.putExtra("newStatus", "8");
                    // length() counts the shown text; "￥37.50" becomes "37.50" once the currency
                    // sign is removed.
                    if (totalMoney.length() > 0) {
                        intentRefund.putExtra("returnMoney", totalMoney.getText().toString().replaceAll("￥", ""));
                    }
                    // Same first-URL rule for the image as in reCanvasView.
                    if (CommonUtils.isNotBlank(productData.optString("img"))) {
                        String[] proImg = productData.optString("img").split(",");
                        if (proImg.length >= 1) {
                            intentRefund.putExtra("imgUrl", proImg[0]);
                        } else {
                            intentRefund.putExtra("imgUrl", "");
                        }
                    } else {
                        intentRefund.putExtra("imgUrl", "");
                    }

                    // This path requires marketOrderData to be non-null, meaning the last reply
                    // must have carried marketOrderExtent.
                    intentRefund.putExtra("title", marketOrderData.optString("title"));
                    intentRefund.putExtra("logisticsCompany", marketOrderData.optString("logisticsCompany"));
                    intentRefund.putExtra("logisticsOrderno", marketOrderData.optString("logisticsOrderno"));

                    // Result code 10 is handled in onActivityResult.
                    startActivityForResult(intentRefund, 10);

                }

                break;

            case R.id.delete_ord:
                // 删除订单
                DialogUtils.showMyDialogDetial(this, null, "确认删除订单？", "取消", "确定",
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
                                doDeleteAction();
                            }
                        }, false);
                break;

            case R.id.send_product:
                // 发货
                showExpressDialog();

                break;


        }

    }

    /**
     * Posts newStatus "99" for the order id taken from the drawn itemData. On success,
     * deleteHandleResponse closes the screen with RESULT_OK.
     */
    private void doDeleteAction() {
        String statusUrl = getString(R.string.base_url) + getString(R.string.url_market_order_update);
        Map<String, String> statusParams = new HashMap<>();
        statusParams.put("newStatus", "99");
        statusParams.put("orderId", itemData.optString("id"));
        RequestManager.ExtendListener extListener = deleteHandleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, statusUrl,
                        statusParams, RequestManager.getJsonResponseHandler(extListener,
                        CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, extListener), true),
                TAG, true, true);
    }

    /**
     * Posts newStatus "94" for the order id taken from itemData; the chosen reason is not part of
     * the parameters. On success, the screen closes with RESULT_OK.
     */
    private void doCancelAction() {
        String statusUrl = getString(R.string.base_url) + getString(R.string.url_market_order_update);
        Map<String, String> statusParams = new HashMap<>();
        statusParams.put("newStatus", "94");
        statusParams.put("orderId", itemData.optString("id"));
        RequestManager.ExtendListener extListener = CancelHandleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, statusUrl,
                        statusParams, RequestManager.getJsonResponseHandler(extListener,
                        CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, extListener), true),
                TAG, true, true);
    }

    /**
     * Shared by shipping ("6"), receipt confirmation ("7") and direct refund ("5"). Unlike delete
     * and cancel, it uses ordID from the intent as "orderId". Logistics keys are omitted when
     * their values are blank, as in the "5" and "7" calls, which pass "".
     */
    private void changeOrderStatus(String status, String business, String no) {
        String statusUrl = getString(R.string.base_url) + getString(R.string.url_market_order_update);
        Map<String, String> statusParams = new HashMap<>();
        statusParams.put("orderId", ordID);
        statusParams.put("newStatus", status);
        if (CommonUtils.isNotBlank(business)) {
            statusParams.put("logisticsCompany", business);
        }
        if (CommonUtils.isNotBlank(no)) {
            statusParams.put("logisticsOrderno", no);
        }
        RequestManager.ExtendListener extListener = ChangeStatusHandleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, statusUrl,
                        statusParams, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, extListener), true),
                TAG, true, true);
    }


    /**
     * Listener for the delete request. On success it sets RESULT_OK and closes; when "success" is
     * false it shows the data-error toast; a null reply is ignored.
     */
    private RequestManager.ExtendListener deleteHandleResponse() {

        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null) {
                    if (jObj.optBoolean("success", false)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                R.string.data_error);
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
     * Listener for the cancel request, with the same success, failure and null handling as the
     * delete listener.
     */
    private RequestManager.ExtendListener CancelHandleResponse() {

        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null) {
                    if (jObj.optBoolean("success", false)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                R.string.data_error);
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
     * Listener for status changes. On success it queues a fresh detail request before setting
     * RESULT_OK, so the screen redraws with the new status. It closes only when isFinish is set,
     * and the queued reload is still sent in that case.
     */
    private RequestManager.ExtendListener ChangeStatusHandleResponse() {

        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null) {
                    if (jObj.optBoolean("success", false)) {
                        getProductDetail();
                        setResult(RESULT_OK);
                        if (isFinish) {
                            finish();
                        }
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                R.string.data_error);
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
     * Request code 10 is the refund screen. An OK result there is passed on to this screen's
     * caller and this screen closes; any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Fills the company and tracking number and shows the express row only while marketOrderData
     * is non-null; otherwise the row stays hidden by reMoveAcionLine.
     */
    private void setMailAddress(){
        if(marketOrderData!=null){
            expressBusiness.setText(marketOrderData.optString("logisticsCompany"));
            expressNo.setText(marketOrderData.optString("logisticsOrderno"));
            expressLine.setVisibility(View.VISIBLE);
        }
    }

}
