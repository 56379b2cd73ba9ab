/*
 * Shopping-cart screen. It loads the cart from the server and shows it with the total of the
 * checked rows. The user can switch between a normal mode, which shows settlement and a
 * recommendations grid, and an edit mode with delete and move-to-favorites; settlement opens the
 * order confirmation screen. Every network call goes through RequestManager with a listener built
 * by handleResponse, which routes the reply by a request code string. One mProcessing flag is set
 * before each request and cleared in finishDataLoad, so only one of these requests runs at a time.
 * A successful cart load resets the mode and title and then starts the recommendations request;
 * deletes and favorites end with a fresh cart load.
 */
package com.sybero.bsd.ui.market;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.CustomMsgProgressDialog;
import com.sybero.bsd.widget.ExpendRecyclerView;
import com.sybero.bsd.widget.adapters.MarketCartAdapter;
import com.sybero.bsd.widget.adapters.MarketGuessLikeAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the cart and recommendations lists. It is the click listener for the toolbar
 * and bottom-bar buttons, and the refresh listener whose onRefresh reloads the cart.
 */
public class MarketCarActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LogUtils.makeLogTag(MarketCarActivity.class);

    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.editor)
    TextView editorBtn;
    @BindView(R.id.cart_erv)
    ExpendRecyclerView cartExRecycleView;
    @BindView(R.id.guess_like_erv)
    ExpendRecyclerView guessLikeExRecycleView;
    @BindView(R.id.action_btn_ll)
    LinearLayout actionBtnContainer;
    @BindView(R.id.settlement_btn)
    TextView settlementBtn;
    @BindView(R.id.edit_action_btn_ll)
    LinearLayout editActionContainer;
    @BindView(R.id.settlement_action_btn_ll)
    LinearLayout settlementActionContainer;
    @BindView(R.id.check_all_cb)
    CheckBox checkAllBtn;
    @BindView(R.id.complete)
    TextView completeBtn;
    @BindView(R.id.move_to_favorites_btn)
    TextView moveToFavoritesBtn;
    @BindView(R.id.delete_btn)
    TextView deleteBtn;
    @BindView(R.id.empty_ll)
    LinearLayout emptyContainer;
    @BindView(R.id.guess_like_ll)
    LinearLayout guessLikeContainer;
    @BindView(R.id.total_money_int)
    TextView totalIntText;
    @BindView(R.id.total_money_decimal)
    TextView totalDecimalText;
    @BindView(R.id.back)
    TextView backBtn;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Blocking progress dialog shown by the cart, favorites and delete requests and dismissed in
     * finishDataLoad; initView stops touches outside it from cancelling it.
     */
    private CustomMsgProgressDialog mCustomProgressDialog;

    private MarketCartAdapter mMarketCartAdapter;
    private MarketGuessLikeAdapter mMarketGuessLikeAdapter;

    /**
     * True while a request started by this screen is in flight. Each request method returns
     * without doing anything while it is set, so a second tap or refresh is dropped, not queued.
     */
    private boolean mProcessing;

    /**
     * Request codes passed to handleResponse so one listener factory can tell the replies apart;
     * they are compared with equals, so the values only need to be distinct.
     */
    private static final String GET_CART_LIST_REQUEST = "1";  // 购物车列表
    private static final String GET_GUESS_LIKE_LIST_REQUEST = "2"; // 猜你喜欢
    private static final String DELETE_CART_PRODUCT_REQUEST = "3"; // 商品删除
    private static final String ADD_TO_FAVORITES_REQUEST = "4";   // 商品移入收藏
    private static final String SETTLEMENT_REQUEST = "5";   // 结算

    /**
     * Request code for the order confirmation screen, checked in onActivityResult.
     */
    private static final int SETTLEMENT_REQUEST_CODE = 1;   // 结算跳转


    /**
     * Whether onResume should reload the cart. It is cleared at creation and after a non-OK return
     * from settlement, and set again at the end of each onResume.
     */
    private boolean mNeedRefreshOnResume;

    private String mCartListUrl; // 购物车列表
    private String mCartUpdateUrl;  // 购物车操作
    private String mCollectionUrl;  // 收藏
    private String mGuessLikeUrl;  // 猜你喜欢

    private int mContentType = -1;  // -1 默认值 1 普通模式 2 编辑模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_car);
        // Views must be bound before initView and initEvent touch them.
        ButterKnife.bind(this);
        initData();
        initView();
        initEvent();
    }

    /**
     * Each endpoint is the base URL string resource followed by that endpoint's path resource.
     */
    private void initData() {
        mCartListUrl = getString(R.string.base_url) + getString(R.string.url_cart_list);
        mCartUpdateUrl = getString(R.string.base_url) + getString(R.string.url_market_order_update);
        mCollectionUrl = getString(R.string.base_url) + getString(R.string.url_collection);
        mGuessLikeUrl = getString(R.string.base_url) + getString(R.string.url_guess_like_list);
    }

    private void initView() {
        mCustomProgressDialog = new CustomMsgProgressDialog(this);
        mCustomProgressDialog.setCanceledOnTouchOutside(false);
        // The adapter is built with the initial -1 mode; setContentType(1) at the end of initView
        // switches it to normal mode.
        mMarketCartAdapter = new MarketCartAdapter(mContentType);
        // Each check change in the cart recomputes the total price and item count shown on the
        // settlement bar.
        mMarketCartAdapter.setOnCheckedChangeListener(new MarketCartAdapter.OnProductCheckedChangeListener() {
            @Override
            public void onProductCheckedChange() {
                setCheckedData();

            }
        });
        cartExRecycleView.setAdapter(mMarketCartAdapter);
        // The cart list's action callback reloads the first page of the cart.
        cartExRecycleView.setDoAction(new ExpendRecyclerView.DoAction() {
            @Override
            public void doAction() {
                onRefresh();
            }
        });
        // Both lists sit inside the outer ScrollView, and nested scrolling is turned off on each
        // so the outer view handles the scrolling.
        cartExRecycleView.setRecyclerViewNestedScrollingEnabled(false);

        mMarketGuessLikeAdapter = new MarketGuessLikeAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        guessLikeExRecycleView.setLayoutManager(gridLayoutManager);
        // Spacing for the two-column grid. Every cell gets 20 px below it. A cell at an even
        // adapter position is in the left column and gets 10 px on its right; an odd one gets 10
        // px on its left, which makes a 20 px gutter. For example, position 3 gives 3 % 2 = 1, so
        // left = 10.
        guessLikeExRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 20;
                int index = parent.getChildLayoutPosition(view) % 2;
                if (index == 0) {
                    outRect.right = 10;
                } else {
                    outRect.left = 10;
                }
            }
        });
        guessLikeExRecycleView.setAdapter(mMarketGuessLikeAdapter);
        guessLikeExRecycleView.setRecyclerViewNestedScrollingEnabled(false);
        // The first load is posted to the main looper so it runs after onCreate returns.
        // setNotRefreshOnResume below keeps the first onResume from starting a second load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        setNotRefreshOnResume();
        // Start in normal mode; with no data yet, the edit button and the action bar stay hidden.
        setContentType(1);
    }

    private void initEvent() {
        backBtn.setOnClickListener(this);
        editorBtn.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
        moveToFavoritesBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        settlementBtn.setOnClickListener(this);
        // Check-all passes 2 to the adapter when ticked and 1 when cleared, then scrolls the page
        // to the top.
        checkAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMarketCartAdapter.setAllShowState(checkAllBtn.isChecked() ? 2 : 1);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a flag cleared by a cancelled settlement skips
        // this reload. The flag is then set again so later returns to the screen do reload.
        if (mNeedRefreshOnResume) {
            onRefresh();
        }
        mNeedRefreshOnResume = true;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so its window is not left
        // attached to a dead activity.
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismiss();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a RESULT_OK return from the confirmation screen lets the next onResume reload the
        // cart; any other result keeps the current list and checks.
        if (requestCode == SETTLEMENT_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                setNotRefreshOnResume();
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        String idListStr;
        switch (v.getId()) {
            case R.id.back:
                // Back first leaves edit mode; only in normal mode does it close the screen.
                if (mContentType == 2) {
                    setContentType(1);
                } else {
                    finish();
                }
                break;
            case R.id.complete:
                setContentType(1);
                break;
            case R.id.editor:
                // Edit mode needs cart data; with none loaded the tap is ignored.
                if (mMarketCartAdapter.getData() != null) {
                    setContentType(2);
                }
                break;
            case R.id.settlement_btn:
                // The id and amount lists only tell whether anything is checked. The confirmation
                // screen receives the checked content serialized as JSON text under "data".
                Map<String, String> idsAndAmounts = getCheckedCartIdsAndAmount();
                if (idsAndAmounts != null) {
                    intent = new Intent(this, MarketOrdersConfirmActivity.class);
                    intent.putExtra("data", mMarketCartAdapter.getCheckedContent().toString());
                    startActivityForResult(intent, SETTLEMENT_REQUEST_CODE);
                } else {
                    CommonUtils.showToast(getString(R.string.market_select_first));
                }
                break;
            case R.id.move_to_favorites_btn:
                // Moving to favorites takes two requests. Products already collected are left out
                // of the favorites call, and the cart ids are saved as a tag on the button so the
                // favorites reply can delete those cart rows. If every checked product is already
                // collected, the product id list is empty and the rows are just deleted.
                idListStr = getCheckedCartIds();
                String productIds = getCheckedProductIds(false);
                if (productIds != null && !productIds.isEmpty()) {
                    addToFavoritesRequest(productIds);
                    moveToFavoritesBtn.setTag(R.id.tag_ids, idListStr);
                } else if (idListStr != null && !idListStr.isEmpty()) {
                    deleteCartProductRequest(idListStr);
                } else {
                    CommonUtils.showToast(getString(R.string.market_select_first));
                }
                break;
            case R.id.delete_btn:
                idListStr = getCheckedCartIds();
                // getCheckedCartIds returns null when nothing is checked.
                if (idListStr != null) {
                    deleteCartProductRequest(idListStr);
                } else {
                    CommonUtils.showToast(getString(R.string.market_select_first));
                }
                break;
        }
    }

    /**
     * Called after every successful cart load. It clears check-all and any pending favorites ids,
     * falls back to normal mode when the cart has no data, and updates the item-count title. It
     * then reapplies the mode so the buttons match the new data.
     */
    private void resetActivity() {
        checkAllBtn.setChecked(false);
        moveToFavoritesBtn.setTag(R.id.tag_ids, null);
        if (mMarketCartAdapter.getData() == null) {
            mContentType = 1;
        }
        titleText.setText(getCartTitleString());
        setContentType(mContentType);
    }

    /**
     * In edit mode the complete button and edit actions replace the edit button, settlement bar
     * and recommendations; normal mode does the reverse. The edit button shows only when the cart
     * has at least one shop group, and the action bar is hidden in both modes when the cart is
     * empty.
     */
    private void setContentType(int contentType) {
        mContentType = contentType;
        boolean cartHasProduct = mMarketCartAdapter.getData() != null && mMarketCartAdapter.getData().length() > 0;
        if (mContentType == 2) {
            completeBtn.setVisibility(View.VISIBLE);
            editActionContainer.setVisibility(View.VISIBLE);
            editorBtn.setVisibility(View.GONE);
            settlementActionContainer.setVisibility(View.GONE);
            guessLikeContainer.setVisibility(View.GONE);
        } else {
            completeBtn.setVisibility(View.GONE);
            editActionContainer.setVisibility(View.GONE);
            editorBtn.setVisibility(cartHasProduct ? View.VISIBLE : View.GONE);
            settlementActionContainer.setVisibility(View.VISIBLE);
            guessLikeContainer.setVisibility(View.VISIBLE);
        }
        actionBtnContainer.setVisibility(cartHasProduct ? View.VISIBLE : View.GONE);
        setCheckedData();
        mMarketCartAdapter.setContentType(mContentType);
    }

    private void setCheckedData() {
        // With no checked data the bar shows 0.00 and a count of 0. The total must contain a
        // decimal point and is split at the last one, so "128.50" shows "128" in the integer view
        // and ".50", dot included, in the decimal view.
        Map<String, String> checkedData = mMarketCartAdapter.getCheckedTotalMoneyAndAmount();
        String total = "0.00";
        String amount = "0";
        if (checkedData != null) {
            total = checkedData.get("totalMoney");
            amount = checkedData.get("productAmount");
        }
        totalIntText.setText(total.substring(0, total.lastIndexOf(".")));
        totalDecimalText.setText(total.substring(total.lastIndexOf(".")));
        settlementBtn.setText(getString(R.string.market_settlement, amount));
    }

    /**
     * Forwards one row's selection state to the adapter. Value 1, the state check-all sends when
     * cleared, also unticks check-all.
     */
    public void setPosition(int position, int isShow) {
        mMarketCartAdapter.setPosition(position, isShow);
        if (isShow == 1) {
            checkAllBtn.setChecked(false);
        }
    }

    public void setNotRefreshOnResume() {
        mNeedRefreshOnResume = false;
    }

    /**
     * Checked content is an array of shop groups, each an array of cart rows holding a
     * marketProduct object. Product ids are joined with commas, and unless ignoreCollected is
     * true, products whose isCollected is "true" are skipped. Returns null when nothing is checked
     * and an empty string when every checked product was skipped. Example: rows for p1 (collected)
     * and p2 give "p2".
     */
    private String getCheckedProductIds(boolean ignoreCollected) {
        String productIdListStr;
        JSONArray checkedCartList = mMarketCartAdapter.getCheckedContent();
        if (checkedCartList != null && checkedCartList.length() >= 1) {
            productIdListStr = "";
            for (int i = 0; i < checkedCartList.length(); i++) {
                JSONArray shopProductArr = checkedCartList.optJSONArray(i);
                for (int j = 0; j < shopProductArr.length(); j++) {
                    JSONObject productObj = checkedCartList.optJSONArray(i).optJSONObject(j).optJSONObject("marketProduct");
                    if (!"true".equals(productObj.optString("isCollected")) || ignoreCollected) {
                        if (productIdListStr.isEmpty()) {
                            productIdListStr = productObj.optString("id");
                        } else {
                            productIdListStr += "," + productObj.optString("id");
                        }
                    }
                }
            }
        } else {
            productIdListStr = null;
        }
        return productIdListStr;
    }

    /**
     * Joins the ids of the checked cart rows with commas, in group then row order, so [[a,b],[c]]
     * gives "a,b,c". The first row of the first group starts the string, and each later row adds a
     * comma and its id. Returns null when nothing is checked.
     */
    private String getCheckedCartIds() {
        String cartIdListStr;
        JSONArray checkedCartList = mMarketCartAdapter.getCheckedContent();
        if (checkedCartList != null && checkedCartList.length() >= 1) {
            cartIdListStr = "";
            for (int i = 0; i < checkedCartList.length(); i++) {
                JSONArray shopProductArr = checkedCartList.optJSONArray(i);
                for (int j = 0; j < shopProductArr.length(); j++) {
                    if (i == 0 && j == 0) {
                        cartIdListStr = checkedCartList.optJSONArray(0).optJSONObject(0).optString("id");
                    } else {
                        cartIdListStr += "," + shopProductArr.optJSONObject(j).optString("id");
                    }
                }
            }
        } else {
            cartIdListStr = null;
        }
        return cartIdListStr;
    }

    /**
     * Builds two comma lists in the same order: cart ids under orderId and each row's
     * intentAmount_edit under amount, so the nth amount belongs to the nth id. For example, rows a
     * (2) and b (1) give "a,b" and "2,1". Returns null when nothing is checked.
     */
    private Map<String, String> getCheckedCartIdsAndAmount() {
        Map<String, String> resultMap;
        JSONArray checkedCartList = mMarketCartAdapter.getCheckedContent();
        if (checkedCartList != null && checkedCartList.length() >= 1) {
            resultMap = new HashMap<>();
            String cartIdListStr = "";
            String cartAmountListStr = "";
            for (int i = 0; i < checkedCartList.length(); i++) {
                JSONArray shopProductArr = checkedCartList.optJSONArray(i);
                for (int j = 0; j < shopProductArr.length(); j++) {
                    if (i == 0 && j == 0) {
                        cartIdListStr = checkedCartList.optJSONArray(0).optJSONObject(0).optString("id");
                        cartAmountListStr = checkedCartList.optJSONArray(0).optJSONObject(0).optString("intentAmount_edit");
                    } else {
                        cartIdListStr += "," + shopProductArr.optJSONObject(j).optString("id");
                        cartAmountListStr += "," + shopProductArr.optJSONObject(j).optString("intentAmount_edit");
                    }
                }
            }
            resultMap.put("orderId", cartIdListStr);
            resultMap.put("amount", cartAmountListStr);
        } else {
            resultMap = null;
        }
        return resultMap;
    }


    /**
     * The title counts cart rows across all shop groups, not the groups themselves: data
     * [[a,b],[c]] gives 3.
     */
    private String getCartTitleString() {
        int amount = 0;
        JSONArray data = mMarketCartAdapter.getData();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                amount += data.optJSONArray(i).length();
            }
        }
        return this.getString(R.string.market_cart, String.valueOf(amount));
    }

    @Override
    public void onRefresh() {
        // Loads page 1 with 10 rows. The listener is built with clear true, so the reply replaces
        // the list and resets the adapter's page counter.
        if (!mProcessing) {
            mCustomProgressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", "1");
            params.put("status", "100");
            params.put("tradeType", "1");
            mProcessing = true;
            RequestManager.ExtendListener extListener = handleResponse(GET_CART_LIST_REQUEST, true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mCartListUrl,
                            params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(this, extListener),
                            true), TAG
            );
        }
    }

    private void onLoadingMore() {
        if (!mProcessing) {
            mCustomProgressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            // Asks for the page after the adapter's current one and passes clear false, so the
            // reply is added to the list instead of replacing it.
            params.put("pageNo", String.valueOf(mMarketCartAdapter.getPageNo() + 1));
            params.put("status", "100");
            params.put("tradeType", "1");
            mProcessing = true;
            RequestManager.ExtendListener extListener = handleResponse(GET_CART_LIST_REQUEST, false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mCartListUrl,
                            params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(this, extListener),
                            true), TAG
            );
        }
    }

    /**
     * Shows no dialog, but finishDataLoad still dismisses it. It is started from the cart-list
     * reply after mProcessing has been cleared; if another request is in flight, the
     * recommendations are not loaded.
     */
    public void onGuessLikeRefresh() {
        if (!mProcessing) {
            Map<String, String> params = new HashMap<>();
            params.put("tradeType", "1");
            mProcessing = true;
            RequestManager.ExtendListener extListener = handleResponse(GET_GUESS_LIKE_LIST_REQUEST, true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mGuessLikeUrl,
                            params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(this, extListener),
                            true), TAG
            );
        }
    }

    /**
     * Posts the comma-separated product ids to the collection endpoint; the reply handler then
     * deletes the cart rows whose ids were saved on the button tag.
     */
    private void addToFavoritesRequest(String idListStr) {
        if (!mProcessing) {
            mCustomProgressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("type", "1");
            params.put("productId", idListStr);
            params.put("collectType", "1");
            mProcessing = true;
            RequestManager.ExtendListener extListener = handleResponse(ADD_TO_FAVORITES_REQUEST, true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mCollectionUrl,
                            params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(this, extListener),
                            true), TAG
            );
        }
    }

    /**
     * Deletes cart rows by posting their ids with newStatus 99 to the cart update endpoint; the
     * reply triggers a cart reload whether or not it succeeds.
     */
    private void deleteCartProductRequest(String idListStr) {
        if (!mProcessing) {
            mCustomProgressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("orderId", idListStr);
            params.put("newStatus", "99");
            mProcessing = true;
            RequestManager.ExtendListener extListener = handleResponse(DELETE_CART_PRODUCT_REQUEST, true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mCartUpdateUrl,
                            params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(this, extListener),
                            true), TAG
            );
        }
    }


    /**
     * Builds the listener for one request: requestCode picks the branch for the reply, and clear
     * picks replace or append for list loads. Replies that arrive while the activity is finishing
     * are ignored, and mProcessing is not cleared for them.
     */
    private RequestManager.ExtendListener handleResponse(final String requestCode, final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (!isFinishing()) {
                    // The busy flag and dialog are cleared before any branch runs, so the
                    // follow-up requests started below are not blocked.
                    finishDataLoad();
                    LogUtils.LOGD(TAG, "handleResponse onJsonResponse requestCode:" + requestCode + ",jObj:" + jObj);
                    // A null body on the cart load closes the screen; for other requests it is
                    // ignored.
                    if (jObj == null) {
                        if (GET_CART_LIST_REQUEST.equals(requestCode)) {
                            finish();
                        }
                    } else {
                        try {
                            if (GET_CART_LIST_REQUEST.equals(requestCode)) {
                                if ("true".equals(jObj.optString("success"))) {
                                    JSONArray jArray = jObj.getJSONArray("data");

                                    // An empty data array clears the adapter and swaps the list
                                    // for the empty view; resetActivity then puts the screen back
                                    // in normal mode.
                                    if (jArray != null && jArray.length() > 0) {
                                        cartExRecycleView.setVisibility(View.VISIBLE);
                                        emptyContainer.setVisibility(View.GONE);
                                        if (clear) {
                                            mMarketCartAdapter.setData(jArray);
                                            mMarketCartAdapter.resetAndGetPageNo();
                                        } else {
                                            mMarketCartAdapter.addData(jArray);
                                        }
                                        mMarketCartAdapter.setHasMore(false);
                                        cartExRecycleView.notifyDataSetChanged(true);
                                    } else {
                                        mMarketCartAdapter.setData(null);
                                        cartExRecycleView.setVisibility(View.GONE);
                                        emptyContainer.setVisibility(View.VISIBLE);
                                    }
                                    resetActivity();
                                    // Recommendations are fetched only after a successful cart
                                    // load.
                                    onGuessLikeRefresh();

                                } else {
                                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                                }
                            } else if (GET_GUESS_LIKE_LIST_REQUEST.equals(requestCode)) {
                                if ("true".equals(jObj.optString("success"))) {
                                    JSONArray jArray = jObj.getJSONArray("data");
                                    if (clear) {
                                        mMarketGuessLikeAdapter.setData(jArray);
                                        mMarketGuessLikeAdapter.resetAndGetPageNo();
                                    } else {
                                        mMarketGuessLikeAdapter.addData(jArray);
                                    }
                                    mMarketGuessLikeAdapter.setHasMore(false);
                                    guessLikeExRecycleView.notifyDataSetChanged(true);
                                } else {
                                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                                }
                            } else if (DELETE_CART_PRODUCT_REQUEST.equals(requestCode)) {
                                if (!"true".equals(jObj.optString("success"))) {
                                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                                }
                                onRefresh();
                            } else if (ADD_TO_FAVORITES_REQUEST.equals(requestCode)) {
                                // On success the saved cart ids are deleted. That request sets
                                // mProcessing, so the onRefresh just below does nothing and the
                                // delete reply reloads the cart instead. With no saved ids, or on
                                // failure, onRefresh reloads at once.
                                if ("true".equals(jObj.optString("success"))) {
                                    Object idsObj = moveToFavoritesBtn.getTag(R.id.tag_ids);
                                    if (idsObj != null && !idsObj.toString().isEmpty()) {
                                        deleteCartProductRequest(idsObj.toString());
                                    }
                                } else {
                                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                                }
                                onRefresh();
                            }
                        } catch (JSONException e) {
                            LogUtils.LOGE(TAG, "", e);
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError ve) {
                // Errors end the busy state too, so the user can retry the request.
                finishDataLoad();
                return false;
            }

        };
    }

    /**
     * Ends the busy state shared by all requests; called at the start of each handled reply and on
     * each error.
     */
    private void finishDataLoad() {
        mProcessing = false;
        mCustomProgressDialog.setProgressMsg("");
        mCustomProgressDialog.dismiss();
    }

}
