/*
 * Shows one order, received as a JSON string in the "data" intent extra, and lets the user act on
 * it. `onCreate` parses the order into `data`, then `setDataView` fills the views and picks which
 * buttons to show from its status. After that, `setLis` attaches confirmation dialogs to the
 * buttons. A confirmed cancel or delete calls `doAction`, which posts a status update, and the
 * listener from `handleResponse` closes the screen when the server reports success. `payRequest`
 * copies order fields into extras for `MarketShopPayChooseActivity`.
 */
package com.sybero.bsd.ui.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketSellDetailActivity extends AppCompatActivity {
    public static final String TAG = LogUtils.makeLogTag(BusinessMarketSellDetailActivity.class);

    /**
     * Option labels for the spinner dialog opened by the `payMoney` button.
     */
    private String[] spinnerString = {"申通快递", "圆通快递", "顺丰快递",};

    /**
     * The parsed order, read by `setDataView`, the dialog handlers, `doAction` and `payRequest`.
     */
    private JSONObject data;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.cancel_ord)
    TextView cancelOrd;

    @BindView(R.id.pay_time)
    TextView payTime;


    @BindView(R.id.pay_time_line)
    LinearLayout payTimeLine;


    @BindView(R.id.address)
    TextView address;

    @BindView(R.id.people)
    TextView people;

    @BindView(R.id.phone)
    TextView phone;

    @BindView(R.id.sell_people)
    TextView sellPeople;


    @BindView(R.id.product_img)
    ImageView productImg;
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

    @BindView(R.id.create_time)
    TextView createTime;

    @BindView(R.id.delete_ord)
    TextView deleteOrd;

    @BindView(R.id.pay_money)
    TextView payMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_market_sell_detail);
        // Must follow `setContentView`, because the `@BindView` fields are looked up in the layout
        // just set.
        ButterKnife.bind(this);
        String jsonData = getIntent().getStringExtra("data");
        try {
            data = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setDataView();
        setLis();
    }

    private void setLis() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        cancelOrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener only closes the dialog. The second closes it and sends the
                // update with action type 1.
                DialogUtils.showMyDialogDetial(null, "确认取消订单？", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doAction(data, 1);
                    }
                }, false);
            }
        });

        payMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirming listener closes the dialog, closes this activity and shows a
                // short toast.
                DialogUtils.showMyDialogSpinnerDetial(spinnerString, true, "请选择快递公司：", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        finish();
                        ToastUtils.showShortToast("正在发货中");
                    }
                });
            }
        });

        deleteOrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as cancel, but confirming sends action type 2.
                DialogUtils.showMyDialogDetial(null, "确认删除订单？", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doAction(data, 2);
                    }
                }, false);
            }
        });
    }

    private void setDataView() {
        // Buttons by status: "8" shows only `payMoney`, "7" hides all three, and "9" or any other
        // value shows only `deleteOrd`. `optString` returns an empty string when `status` is
        // missing, so a missing status falls to the last branch. `cancelOrd` is hidden in all four
        // branches.
        if ("8".equals(data.optString("status"))) {
            deleteOrd.setVisibility(View.GONE);
            cancelOrd.setVisibility(View.GONE);
            payMoney.setVisibility(View.VISIBLE);
        } else if ("7".equals(data.optString("status"))) {
            deleteOrd.setVisibility(View.GONE);
            cancelOrd.setVisibility(View.GONE);
            payMoney.setVisibility(View.GONE);
        } else if ("9".equals(data.optString("status"))) {
            deleteOrd.setVisibility(View.VISIBLE);
            cancelOrd.setVisibility(View.GONE);
            payMoney.setVisibility(View.GONE);
        } else {
            deleteOrd.setVisibility(View.VISIBLE);
            cancelOrd.setVisibility(View.GONE);
            payMoney.setVisibility(View.GONE);
        }
        //address
        try {
            // Throws if `intentPlace` is missing or not an object; the catch leaves the address
            // empty while the rest of the view still fills. A place of province "A", city "B",
            // county "C" with `workPlace` "D" shows "A B C  D".
            JSONObject place = data.getJSONObject("intentPlace");
            address.setText(place.optString("province") + " " + place.optString("city") + " " + place.optString("county") + "  " + data.optString("workPlace"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //name phone
        people.setText(data.optString("intentName"));
        phone.setText(data.optString("intentPhone"));
        //sell
        try {
            // A missing `marketProduct` skips the seller, image and title together.
            JSONObject sellPro = data.getJSONObject("marketProduct");
            sellPeople.setText(sellPro.optString("createUserName"));
            if (CommonUtils.isNotBlank(sellPro.optString("img"))) {
                // `img` holds comma-separated entries, and only the first one is displayed.
                String[] proImg = sellPro.optString("img").split(",");
                if (proImg.length >= 1) {
                    ImageLoader.getInstance().displayImage(proImg[0], productImg);
                } else {
                    ImageLoader.getInstance().displayImage("", productImg);
                }
            }
            productTitle.setText(sellPro.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //money
        productMoney.setText(data.optString("intentPrice"));
        productCount.setText("X" + data.optString("intentAmount"));
        //total price
        Double p = 0.00;
        String pv = data.optString("intentPrice");
        if (CommonUtils.isNumber(pv)) {
            p = Double.parseDouble(pv);
        }
        Double c = 0.00;
        String cv = data.optString("intentAmount");
        if (CommonUtils.isNumber(cv)) {
            c = Double.parseDouble(cv);
        }
        totalMoney.setText("￥" + new DecimalFormat("#0.00").format(p * c));
        ordAllMoney.setText("￥" + new DecimalFormat("#0.00").format(p * c));

    }

    public void payRequest(JSONObject data) {
        Intent intent = new Intent(this, MarketShopPayChooseActivity.class);
        try {
            // Without `marketProduct` the catch below skips the whole intent, so no payment screen
            // opens. A missing `intentPlace` only leaves out the "addres" extra.
            JSONObject product = data.getJSONObject("marketProduct");
            intent.putExtra("id", product.optString("id"));
            intent.putExtra("orderNo", data.optString("orderCode"));
            intent.putExtra("orderid", data.optString("id"));
            try {
                JSONObject place = data.getJSONObject("intentPlace");
                intent.putExtra("addres", place.optString("province") + " " + place.optString("city") + " " + place.optString("county") + "  " + data.optString("workPlace"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("title", product.optString("title"));
            intent.putExtra("number", data.optString("intentAmount"));
            Double onePrice = 0.00;
            Double countV = 0.00;
            if (CommonUtils.isNumber(data.optString("intentPrice"))) {
                onePrice = Double.parseDouble(data.optString("intentPrice"));
            }
            if (CommonUtils.isNumber(data.optString("intentAmount"))) {
                countV = Double.parseDouble(data.optString("intentAmount"));
            }
            // This is plain Double-to-string concatenation, not the two-decimal format shown on
            // screen. For example, 12.5 × 3 gives "37.5", and 0.1 × 3 gives "0.3".
            String payMoneyText = BigDecimal.valueOf(onePrice).multiply(BigDecimal.valueOf(countV)).doubleValue() + "";
            intent.putExtra("payMoney", payMoneyText);

            // Finishing after the start removes this detail screen, so going back from the payment
            // screen does not return here.
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param data
     * @param actionType ：1：取消订单，状态改为9
     *                   2：删除订单，状态改为5
     */
    public void doAction(JSONObject data, final int actionType) {
        // Posts the order id, the cached user id and the new status. Action type 1 sends status
        // "9", and 2 sends "5". Any other type sends no status field at all.
        String urlAction = getString(R.string.base_url) + getString(R.string.url_business_marketorderupdate);
        Map<String, String> params = new HashMap<>();
        params.put("id", data.optString("id"));
        params.put("userId", CommonUtils.readStringFromCache("userId"));
        switch (actionType) {
            case 1:
                params.put("status", "9");
                break;
            case 2:
                params.put("status", "5");
                break;
            default:
                break;
        }

        // On success this listener closes the activity; the error handler gets this activity for
        // its alerts.
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, urlAction, params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, extListener), true),
                TAG);
    }


    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body is ignored and the screen stays open; a body whose `success` is
                // false or missing shows the data-error toast.
                if (jObj != null) {
                    if (jObj.optBoolean("success", false)) {
                        finish();
                    } else {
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
}
