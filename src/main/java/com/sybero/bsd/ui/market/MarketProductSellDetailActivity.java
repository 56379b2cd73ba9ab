/*
 * Shows one market product for sale: it posts the product id taken from the launching intent,
 * fills the screen from the JSON "data" object, and lets the user toggle a favourite, add the item
 * to the cart, or pick a quantity in a bottom popup and continue to the order screen. onCreate
 * binds the views, queues the detail request, then hides the cart and intention controls. The
 * response handler stores imageUrls, createId, priceString, unitString and maxNumber in fields
 * that the click handlers, the popup and the order intent read later, so those actions see
 * defaults until the response has arrived. The banner is started in onResume and stopped in
 * onPause and onDestroy.
 */
package com.sybero.bsd.ui.market;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.ShopGoodsPopupWindow;
import com.sybero.bsd.widget.model.BannerEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市场 商品详情
 */
public class MarketProductSellDetailActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Points at the most recently created instance; it is assigned in onCreate and never cleared
     * in this class.
     */
    public static MarketProductSellDetailActivity mMarketProductDetailActivity;
    public static final String TAG = LogUtils
            .makeLogTag(MarketProductSellDetailActivity.class);
    private String url;
    private ArrayList<BannerEntities> infoList = new ArrayList<BannerEntities>();
    /**
     * Created lazily on the first click of choose_type or have_intention and then reused, so it
     * keeps the max number, price, unit and images that were current at that first click.
     */
    ShopGoodsPopupWindow mPopupWindow;
    // 声明一个广告图片imageListener
    private ImageCycleViewListener mAdCycleViewListener;
    // 实物性质
    private TextView choose_type;
    // 轮播图
    private HomeLinelayout homeLinelayout;
    // 滚动
    private ScrollView mySCrollview;
    // 返回按钮
    private ImageView back;
    // 个人中心
    private ImageView userCenter;
    // 购物车按钮
    private ImageView rightCarIcon;
    // 已在购物车
    private TextView haveInCar;
    // 标题
    private TextView title;
    // 单位
    private TextView unit;
    // 分类
    private TextView type;
    // 产地
    private TextView place;
    // 数量
    private TextView count;
    // 介绍
    private TextView introduce;
    // 发布人
    private TextView name;
    // 联系方式
    private TextView phone;
    // 已有意向
    private TextView haveIntention;
    // 收藏按钮
    private TextView collectionBtn;

    /**
     * Unit name from the response, passed to the popup; it stays null when the response has no
     * unit.
     */
    private String unitString;

    /**
     * Raw price string from the response, used in the unit text, the popup, the order intent and
     * the cart request.
     */
    private String priceString;

    private String productId;
    /**
     * Starts as an empty array so the length checks in initData and goOrderDetial work before any
     * response arrives.
     */
    private String imageUrls[] = new String[0];
    private String unitNow;
    /**
     * Publisher's user id, compared with the cached "userId" to stop users from buying their own
     * product.
     */
    private String createId;
    /**
     * Whole-number stock parsed from "amount". It stays 0 until a numeric amount arrives, and 0
     * counts as sold out.
     */
    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_product_detail);
        // The caller must supply the product id as the "id" extra; it is sent as the request
        // parameter and forwarded to the order screen.
        Intent intent = getIntent();
        mMarketProductDetailActivity = this;
        productId = intent.getStringExtra("id");
        // Views must be bound before getData, because the response handler writes into them.
        initView();
        getData();
        // Runs right after the request is only queued, so it takes effect before the Volley
        // response is delivered on the main thread.
        setStyle();
    }

    private void setStyle() {
        // 隐藏购物车和有意向
        rightCarIcon.setVisibility(View.GONE);
        haveInCar.setVisibility(View.GONE);
        haveIntention.setVisibility(View.GONE);
        findViewById(R.id.bottom_show_line).setVisibility(View.GONE);
        // 底部margin设置为0
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.setMargins(0, 0, 0, 0);
        mySCrollview.setLayoutParams(param);
    }

    private void getData() {
        url = getString(R.string.base_url)
                + getString(R.string.url_market_product_detail);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", productId);
        // The returned listener fills the views when the JSON arrives; the default error handler
        // receives the same listener.
        RequestManager.ExtendListener extListener = handleResponse(true);

        DataRequest request = new DataRequest(
                Request.Method.POST,
                url,
                params,
                RequestManager.getJsonResponseHandler(extListener,
                        CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), false);
        RequestManager.addRequest(request, TAG);

    }

    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object is only logged, and the method still returns true.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {
                    try {
                        // 隐藏有意向和加入购物车
                        haveInCar.setVisibility(View.GONE);
                        haveIntention.setVisibility(View.GONE);
                        // getJSONObject throws when "data" is missing, and the outer catch then
                        // leaves every view unchanged.
                        JSONObject jsonob = jObj.getJSONObject("data");
                        // A string with no commas gives one URL; "a,b" gives two. An empty string
                        // gives a single empty entry.
                        imageUrls = jsonob.optString("img").split(",");
                        createId = jsonob.optString("createUser");
                        // Builds the banner from imageUrls before the text fields are set;
                        // initData appends to infoList without clearing it.
                        initData();
                        priceString = jsonob.optString("price");
                        if (!"".equals(jsonob.optString("title"))) {
                            title.setText(jsonob.optString("title"));
                        }
                        if (!"".equals(jsonob.optString("unit")) && !"".equals(jsonob.optString("unit"))) {
                            unitNow = jsonob.optString("unit");
                            // Price and unit are joined with the currency text, for example price
                            // "3.5" and unit "kg" display as "3.5元/kg".
                            unit.setText(jsonob.optString("price") + "元/"
                                    + jsonob.optString("unit"));
                            unitString = jsonob.optString("unit");
                        }
                        if (!"".equals(jsonob.optString("amount"))) {
                            // Amount and unit are joined with no space, for example "100" and "kg"
                            // show "100kg".
                            count.setText(jsonob.optString("amount")
                                    + jsonob.optString("unit"));
                        }
                        // 数量
                        if (CommonUtils.isNumber(jsonob.optString("amount"))) {
                            if (!CommonUtils.isInteger(jsonob.optString("amount"))) {
                                maxNumber = (int) Double.parseDouble(jsonob.optString("amount"));
                            } else {
                                maxNumber = Integer.parseInt(jsonob.optString("amount"));
                            }
                        }
                        if (!"".equals(jsonob.optString("productTypeName"))) {
                            type.setText(jsonob.optString("productTypeName"));
                        }
                        if (!"".equals(jsonob.optString("descri"))) {
                            introduce.setText(jsonob.optString("descri"));
                        }
                        // The button text set here is the only record of the favourite state;
                        // doCollection and its response handler read it back.
                        if (jsonob.optBoolean("isCollected")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.collection);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            collectionBtn.setCompoundDrawables(drawable, null, null, null);
                            collectionBtn.setText("已收藏");
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.uncollection);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            collectionBtn.setCompoundDrawables(drawable, null, null, null);
                            collectionBtn.setText("收藏");
                        }
                        // Out-of-stock items get grey, disabled cart and intention buttons.
                        if (maxNumber <= 0) {
                            haveInCar.setBackgroundResource(R.drawable.round_button_shape_gray);
                            haveIntention.setBackgroundResource(R.drawable.round_button_shape_gray);
                            haveInCar.setEnabled(false);
                            haveIntention.setEnabled(false);
                        }
                        // This text also acts as state: the have_in_car click and
                        // handleCartResponse compare against "加入购物车".
                        if (jsonob.optBoolean("isCart")) {
                            haveInCar.setText("已在购物车");
                        } else {
                            haveInCar.setText("加入购物车");
                        }
                        name.setText(jsonob.optString("createUserName"));
                        // These two views supply the dial number and the intentName/intentPhone
                        // values that addToCart sends.
                        phone.setText(jsonob.optString("createUserMobile"));
                        try {
                            // Builds "province|city|county" from the present parts, for example
                            // "A", "B", "C" gives "A|B|C". With only city "B" the initial space
                            // remains and the result is " B".
                            JSONObject placeob = jsonob.getJSONObject("madePlace");
                            String mplace = " ";
                            if (!"".equals(placeob.optString("province"))) {
                                mplace = placeob.optString("province") + "|";
                            }
                            if (!"".equals(placeob.optString("city"))) {
                                mplace += placeob.optString("city");
                            }
                            if (!"".equals(placeob.optString("county"))) {
                                mplace += "|" + placeob.optString("county");
                            }
                            place.setText(mplace);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            place.setText(" ");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * Binds the views, registers this activity as the click listener, and creates the banner
     * listener that initData passes on.
     */
    private void initView() {
        homeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
        mAdCycleViewListener = new ImageCycleViewListener() {
            @Override
            public void onImageClick(BannerEntities info, int position, View imageView) {
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // Image clicks do nothing; each banner image is loaded by URL through the
                // ImageLoader singleton.
                ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片
            }
        };
        mySCrollview = (ScrollView) findViewById(R.id.my_scroll);

        haveInCar = (TextView) findViewById(R.id.have_in_car);
        haveInCar.setOnClickListener(this);
        haveIntention = (TextView) findViewById(R.id.have_intention);
        haveIntention.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.back);
        userCenter = (ImageView) findViewById(R.id.user_center);
        back.setOnClickListener(this);
        userCenter.setOnClickListener(this);

        choose_type = (TextView) findViewById(R.id.choose_type);

        title = (TextView) findViewById(R.id.title);
        unit = (TextView) findViewById(R.id.unit);
        type = (TextView) findViewById(R.id.type);
        place = (TextView) findViewById(R.id.place);

        introduce = (TextView) findViewById(R.id.introduce);
        count = (TextView) findViewById(R.id.count);

        rightCarIcon = (ImageView) findViewById(R.id.right_car_icon);
        rightCarIcon.setOnClickListener(this);
        collectionBtn = (TextView) findViewById(R.id.collection_btn);
        collectionBtn.setOnClickListener(this);

        choose_type.setOnClickListener(this);

        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dial intent is only started when the displayed number is not blank.
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                if (CommonUtils.isNotBlank(phone.getText().toString())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri mobileUri = Uri.parse("tel:" + phone.getText().toString());
                    intent.setData(mobileUri);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Turns each URL into a banner entry whose content is its index as a string, for example "0",
     * "1".
     */
    private void initData() {
        for (int i = 0; i < imageUrls.length; i++) {
            BannerEntities info = new BannerEntities();
            info.setUrl(imageUrls[i]);
            info.setContent(i + "");
            infoList.add(info);
        }
        // A string made only of commas, such as ",", splits to zero elements; one entry is then
        // added so the banner never receives an empty list.
        if (imageUrls.length == 0) {
            BannerEntities info = new BannerEntities();
            info.setUrl("aaa");
            info.setContent("");
            infoList.add(info);
        }
        homeLinelayout.setImageResources(infoList, mAdCycleViewListener);
    }

    @Override
    public void onResume() {
        // Records this screen as the current activity before the superclass resumes.
        MainApplication.currActivity = this;
        homeLinelayout.startImageCycle();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        homeLinelayout.pushImageCycle();// 当Activity不可见的时候停止切换
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        homeLinelayout.pushImageCycle();// 当Activity销毁的时候停止切换
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.user_center:
                startActivity(new Intent(this, UserCenterActivity.class));
                break;
            case R.id.collection_btn:
                doCollection();
                break;
            case R.id.choose_type:
                // choose_type and have_intention both open the same popup, anchored to the
                // choose_type view at the bottom centre.
                if (mPopupWindow == null) {
                    mPopupWindow = new ShopGoodsPopupWindow(this, OnClick,
                            maxNumber, priceString, unitString, imageUrls);
                }
                mPopupWindow.showAtLocation((View) findViewById(R.id.choose_type),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.right_car_icon:
                startActivity(new Intent(this, MarketCarActivity.class));
                break;
            // The checks run in order: login, then own product, then stock, then the button text,
            // so a logged-out user is sent to login before any other message.
            case R.id.have_in_car:
                if (!MainApplication.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // This call is made on the cached value, so a missing cached id would fail
                    // here rather than be treated as a mismatch.
                    if (CommonUtils.readStringFromCache("userId").equals(createId)) {
                        ToastUtils.showShortToast("自己发布的商品无法购买");
                    } else {
                        if (maxNumber <= 0) {
                            ToastUtils.showShortToast("商品已售罄");
                        } else {
                            if ("加入购物车".equals(haveInCar.getText().toString())) {
                                addToCart();
                            } else {
                                ToastUtils.showShortToast("已添加入购物车");
                            }
                        }
                    }
                }
                break;
            case R.id.have_intention:
                if (mPopupWindow == null) {
                    mPopupWindow = new ShopGoodsPopupWindow(this, OnClick,
                            maxNumber, priceString, unitString, imageUrls);
                }
                mPopupWindow.showAtLocation((View) findViewById(R.id.choose_type),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    // 底部弹出框的按钮
    private View.OnClickListener OnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup's R.id.other button closes it, and R.id.submit continues to the order
            // screen.
            if (v.getId() == R.id.other) {
                mPopupWindow.dismiss();
            } else if (v.getId() == R.id.submit) {
                goOrderDetial();
            }
        }
    };

    // 跳到下单界面
    public void goOrderDetial() {
        // Nothing happens unless checkLoginAndName passes, and the own-product check runs before
        // the stock check.
        if (MainApplication.checkLoginAndName()) {
            if (CommonUtils.readStringFromCache("userId").equals(createId)) {
                ToastUtils.showShortToast("自己发布的商品无法购买");
            } else {
                // The intent is created before the stock check, but it is only started when
                // maxNumber is positive.
                Intent it = new Intent(this, MarketProductOrderActivity.class);
                it.putExtra("id", productId);
                if (maxNumber <= 0) {
                    ToastUtils.showShortToast("暂无库存");
                } else {
                    // Only the first image is forwarded; when the array is empty the "imgPath"
                    // extra is not set.
                    if (imageUrls.length > 0) {
                        it.putExtra("imgPath", imageUrls[0]);
                    }
                    it.putExtra("title", title.getText().toString().trim());
                    it.putExtra("price", priceString);
                    it.putExtra("maxnumber", maxNumber);
                    // Reads the quantity chosen in the popup, which exists here because this
                    // method is only reached from the popup's submit button.
                    it.putExtra("number", mPopupWindow.getNumber());
                    it.putExtra("descri", introduce.getText().toString());
                    startActivity(it);
                    // The popup is dismissed only after the order screen has been started.
                    mPopupWindow.dismiss();
                }
            }
        }
    }

    // 收藏或取消收藏
    private void doCollection() {
        String collectionUrl = getString(R.string.base_url)
                + getString(R.string.url_collection);
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", productId);
        // When the button reads "收藏" the item is not yet a favourite, so type "1" is sent to add
        // it; any other text sends "2" to remove it.
        if ("收藏".equals(collectionBtn.getText().toString())) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        params.put("collectType", "1");

        RequestManager.ExtendListener extListener = handleCollectionResponse();

        DataRequest request = new DataRequest(Request.Method.POST, collectionUrl, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);
        RequestManager.addRequest(request, TAG);
    }

    // 收藏提交处理
    private RequestManager.ExtendListener handleCollectionResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Success is tested as the string "true". The button is flipped from its current
                // text, so the text must still match the state the request was sent for.
                if (jObj != null && "true".equals(jObj.optString("success"))) {
                    if ("收藏".equals(collectionBtn.getText().toString())) {
                        Drawable drawable = getResources().getDrawable(R.drawable.collection);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collectionBtn.setCompoundDrawables(drawable, null, null, null);
                        collectionBtn.setText("已收藏");
                        CommonUtils.showToast("收藏成功");
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.uncollection);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collectionBtn.setCompoundDrawables(drawable, null, null, null);
                        collectionBtn.setText("收藏");
                        CommonUtils.showToast("取消收藏");
                    }
                }
                return false;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Failures only show the error text; the button is left as it was.
                CommonUtils.showToast(error.toString());
                return false;
            }
        };
    }

    // 添加到购物车
    private void addToCart() {
        String cartUrl = getString(R.string.base_url)
                + getString(R.string.url_market_product_order);
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", productId);
        // Name and phone come from the views, which hold the publisher's name and mobile from the
        // detail response.
        params.put("intentName", name.getText().toString());
        params.put("intentPhone", phone.getText().toString());
        params.put("descri", introduce.getText().toString());
        params.put("intentPrice", priceString);
        // The quantity is fixed at 1 here; the popup quantity applies only to the order path.
        params.put("intentAmount", "1");
        params.put("status", "100"); // 购物车状态
        params.put("orderType", "1");

        RequestManager.ExtendListener extListener = handleCartResponse();

        DataRequest request = new DataRequest(Request.Method.POST, cartUrl, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);
        RequestManager.addRequest(request, TAG);
    }

    // 加入购物车提交处理
    private RequestManager.ExtendListener handleCartResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // The text changes only if the button still reads "加入购物车", so a repeated success
                // leaves it unchanged.
                if (jObj != null && "true".equals(jObj.optString("success"))) {
                    if ("加入购物车".equals(haveInCar.getText().toString())) {
                        haveInCar.setText("已在购物车");
                        CommonUtils.showToast("添加成功");
                    }
                }
                return false;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // A failed request only shows the error text; the button keeps its previous label.
                CommonUtils.showToast(error.toString());
                return false;
            }
        };
    }
}
