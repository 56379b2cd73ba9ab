/*
 * Loads a paged product list from the server into a recycler view and reloads it whenever the
 * search or filters change. onRefresh requests page 1 and replaces the adapter's data, while
 * onLoadingMore, fired by the recycler's scroll callback, requests the next page and appends to
 * it. Both build the same POST parameters from the spinner selection and the host's search text.
 * The shared processing flag is set before each request and cleared by finishDataLoad on every
 * response path, and it blocks a second request while one is pending. Picking an item in one
 * spinner menu resets the other three, so at most one menu filter is active at a time.
 */
package com.sybero.bsd.ui.market;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PopupWindowUtil;
import com.sybero.bsd.widget.ExpendRecyclerView;
import com.sybero.bsd.widget.adapters.MarketSellMainAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product list with pull-to-refresh and paging, filtered by four spinner menus and a row of icon
 * toggles. It casts its context to MarketHost, so it must be hosted by a market screen.
 */
public class MarketSellFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Also passed as the request tag in both addRequest calls.
     */
    @SuppressWarnings("unused")
    public static final String TAG = LogUtils.makeLogTag(MarketSellFragment.class);
    private SwipeRefreshLayout mSwipeContainer;

    private Context mcontext;

    private LinearLayout  menuOneLine, menuTwoLine,menuThreeLine, menuFourLine;

    private ImageView menuMarket,menuVegetables,menuFruit,menuPoultry,menuOther;

    private TextView menuOne,menuTwo,menuThree, menuFour;
    // 改变图片的当前选择状态
    private int currentPosition=0;

    /**
     * Index of the chosen entry in dataOne, or -1 when this menu has no selection; the next three
     * fields work the same way for their arrays. changeAllView sets all four back to -1 before a
     * pick is recorded, so after a popup pick only one of them is non-negative.
     */
    private int currentPositionOne =-1;
    private int currentPositionTwo =-1;
    private int currentPositionThree=-1;
    private int currentPositionFour=-1;

    /**
     * Popup entries for the four menus, read from string array resources in initView.
     * getparmasValue matches their text, so an entry whose text is not one of its case strings
     * yields no productType.
     */
    private String[] dataOne;
    private String[] dataTwo;
    private String[] dataThree;
    private String[] dataFour;
    /**
     * 分页列表
     */
    private MarketSellMainAdapter markerSellData;

    /**
     * Its onLoadMore callback drives paging and its DoAction callback triggers a full reload;
     * notifyDataSetChanged(boolean) is called on it after each response.
     */
    private ExpendRecyclerView expendRecyclerView;
    /**
     * 是否正在加载数据，避免重复加载
     */
    private boolean processing;
    /**
     * Request endpoint, built once in onResume from two string resources and shared by both list
     * requests.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matket, container, false);
        initView(view);
        setupSwipeContainer(view);
        return view;
    }
    /**
     * 下拉刷新
     */
    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        // Configure the refreshing colors
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        // Pull distance, in pixels, that the gesture must reach before onRefresh is called.
        mSwipeContainer.setDistanceToTriggerSync(200);

        // 当swipeContainer第一次创建好的时候触发下拉刷新
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the first load to a later main-thread message, so it runs after
                // onCreateView has returned rather than inside it; onRefresh still returns early
                // if a request is already pending.
                onRefresh();
            }
        });

    }


    /**
     * Requests the page after the adapter's current page and appends it. Unlike onRefresh it
     * leaves the swipe indicator alone and does not check the view for null.
     */
    private void onLoadingMore() {
        ((MarketHost) mcontext).hideCircle();
        // A pending refresh or page load makes this a no-op, so repeated scroll callbacks cannot
        // queue duplicate page requests; only finishDataLoad clears the flag.
        if (!processing) {
            Map<String, String> params = new HashMap<String, String>();
            //每页数量
            int pageSize = 10;
            params.put("pageSize", String.valueOf(pageSize));
            //页码
            params.put("pageNo", String.valueOf(markerSellData.getPageNo() + 1));

            // Empty when no spinner item is chosen, and the request then carries no productType at
            // all.
            if (CommonUtils.isNotBlank(getparmasValue())) {
                params.put("productType", getparmasValue());
            }

            String keywords =((MarketHost) mcontext).getSearchValue();
            // The keyword is added only when the host's search text is not equal to the empty
            // string.
            if (!"".equals(keywords)) {
                params.put("keyword", keywords);
            }

            params.put("tradeType", "1");
            params.put("from", "index");

            // Set just before enqueueing; every exit of the response listener (success, null body,
            // error) clears it again through finishDataLoad.
            processing = true;
            // false makes a successful response append to the adapter instead of replacing its
            // data.
            RequestManager.ExtendListener extListener = handleResponse(false);
            // The same listener goes to both the success and the error handler, so the load ends
            // on either outcome.
            RequestManager.addRequest(new DataRequest(
                    Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), false), TAG);
        }
    }
    /**
     * Binds the menu views, icons and recycler, attaches the click and scroll listeners, and loads
     * the menu arrays.
     */
    private void initView(View v){

        menuOneLine = (LinearLayout) v.findViewById(R.id.menu_one_line);
        menuTwoLine = (LinearLayout) v.findViewById(R.id.menu_two_line);
        menuThreeLine = (LinearLayout) v.findViewById(R.id.menu_three_line);
        menuFourLine = (LinearLayout) v.findViewById(R.id.menu_four_line);

        menuOne= (TextView) v.findViewById(R.id.menu_one);
        menuTwo= (TextView) v.findViewById(R.id.menu_two);
        menuThree= (TextView) v.findViewById(R.id.menu_three);
        menuFour= (TextView) v.findViewById(R.id.menu_four);

        menuOneLine.setOnClickListener(this);
        menuTwoLine.setOnClickListener(this);
        menuThreeLine.setOnClickListener(this);
        menuFourLine.setOnClickListener(this);

        // Created once per view; refresh replaces its data and paging appends to it.
        markerSellData =new MarketSellMainAdapter();
        expendRecyclerView = (ExpendRecyclerView) v.findViewById(R.id.expend_rec);
        expendRecyclerView.setAdapter(markerSellData);
        expendRecyclerView.setOnScrollListener(new ExpendRecyclerView.OnScrollListener() {
            @Override
            public void onLoadMore() {
                onLoadingMore();
            }
        });

        expendRecyclerView.setDoAction(new ExpendRecyclerView.DoAction() {
            @Override
            public void doAction() {
                onRefresh();
            }
        });

        menuMarket = (ImageView) v.findViewById(R.id.menu_market);
        menuVegetables= (ImageView) v.findViewById(R.id.menu_vegetables);
        menuFruit= (ImageView) v.findViewById(R.id.menu_fruit);
        menuPoultry= (ImageView) v.findViewById(R.id.menu_poultry);
        menuOther= (ImageView) v.findViewById(R.id.menu_other);

        menuMarket.setOnClickListener(this);
        menuVegetables.setOnClickListener(this);
        menuFruit.setOnClickListener(this);
        menuPoultry.setOnClickListener(this);
        menuOther.setOnClickListener(this);

        // Array order defines the popup positions stored in currentPositionOne to
        // currentPositionFour.
        dataOne = getResources().getStringArray(R.array.nongfuchanpin_data);
        dataTwo = getResources().getStringArray(R.array.shengchanziliao_data);
        dataThree = getResources().getStringArray(R.array.jiadian_data);
        dataFour = getResources().getStringArray(R.array.dianzi_data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Built only on the first resume; later resumes keep the same string.
        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_market_product_query);

        }
        // If the fragment resumes while the refresh indicator is still showing, the indicator is
        // stopped and processing cleared, so later pulls and scrolls are not blocked by an earlier
        // load.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            finishDataLoad();
        }

    }

    /**
     * Ends a load by hiding the swipe indicator and releasing the processing guard. Every response
     * path in handleResponse calls it, so mSwipeContainer must already be set by then.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;
    }
    @Override
    public void onClick(View v) {
        // Ids cover the four spinner rows and the five icon toggles; any other id is ignored.
        switch (v.getId()){

            case R.id.menu_one_line:
                // Opens the spinner popup for the first menu, passing currentPositionOne, which is
                // -1 when nothing is chosen; the listener below runs when an entry is picked.
                PopupWindowUtil.showPopupWindowSpinner(getActivity(), menuOne, dataOne, currentPositionOne, new PopupWindowUtil.onItemClickListener() {
                    @Override
                    public void onItemClick(int position, String content) {

                        // Picking the entry that is already selected does nothing, so no reload
                        // happens.
                        if (currentPositionOne != position) {
                            // All four menus are reset first and this pick is recorded after, so
                            // only this menu keeps a selection; reversing these two steps would
                            // wipe the new index back to -1.
                            changeAllView();
                            currentPositionOne = position;
                            // Choosing 全部 shows this menu's title instead of the entry text;
                            // either way the label gets the highlight color and fake bold to mark
                            // the active filter.
                            if ("全部".equals(dataOne[position])) {
                                menuOne.setText("农副产品");
                                menuOne.setTextColor(Color.parseColor("#e9575b"));
                                TextPaint tp = menuOne.getPaint();
                                tp.setFakeBoldText(true);
                            } else {
                                menuOne.setText(dataOne[position]);
                                menuOne.setTextColor(Color.parseColor("#e9575b"));
                                TextPaint tp = menuOne.getPaint();
                                tp.setFakeBoldText(true);
                            }
                            // Reloads page 1 with the productType that getparmasValue now derives
                            // from this pick.
                            onRefresh();
                        }
                    }
                });
                break;
            case R.id.menu_two_line:
                // Same flow as the first menu, using dataTwo, currentPositionTwo and the title
                // 生产资料.
                PopupWindowUtil.showPopupWindowSpinner(getActivity(), menuTwo, dataTwo, currentPositionTwo, new PopupWindowUtil.onItemClickListener() {
                    @Override
                    public void onItemClick(int position, String content) {

                        if (currentPositionTwo != position) {
                            changeAllView();
                            currentPositionTwo = position;
                            if ("全部".equals(dataTwo[position])) {
                                menuTwo.setText("生产资料");
                                menuTwo.setTextColor(Color.parseColor("#e9575b"));
                                TextPaint tp = menuTwo.getPaint();
                                tp.setFakeBoldText(true);
                            } else {
                                menuTwo.setText(dataTwo[position]);
                                menuTwo.setTextColor(Color.parseColor("#e9575b"));
                                TextPaint tp = menuTwo.getPaint();
                                tp.setFakeBoldText(true);
                            }
                            onRefresh();
                        }
                    }
                });
                break;
            case R.id.menu_three_line:

                // Same flow as the first menu, using dataThree, currentPositionThree and the title
                // 家电.
                PopupWindowUtil.showPopupWindowSpinner(getActivity(), menuThree, dataThree, currentPositionThree, new PopupWindowUtil.onItemClickListener() {
                    @Override
                    public void onItemClick(int position, String content) {

                        if (currentPositionThree != position) {
                            changeAllView();
                            currentPositionThree = position;
                            if ("全部".equals(dataThree[position])) {
                                menuThree.setText("家电");
                                menuThree.setTextColor(Color.parseColor("#e9575b"));
                                TextPaint tp = menuThree.getPaint();
                                tp.setFakeBoldText(true);
                            } else {
                                menuThree.setText(dataThree[position]);
                                menuThree.setTextColor(Color.parseColor("#e9575b"));
                                TextPaint tp = menuThree.getPaint();
                                tp.setFakeBoldText(true);
                            }
                            onRefresh();
                        }
                    }
                });


                break;
            case R.id.menu_four_line:

                // Same flow as the first menu, using dataFour, currentPositionFour and the title
                // 电子.
                PopupWindowUtil.showPopupWindowSpinner(getActivity(), menuFour, dataFour, currentPositionFour, new PopupWindowUtil.onItemClickListener() {
                    @Override
                    public void onItemClick(int position, String content) {

                        if (currentPositionFour != position) {
                            changeAllView();
                            currentPositionFour = position;
                            if ("全部".equals(dataFour[position])) {
                                menuFour.setText("电子");
                                menuFour.setTextColor(Color.parseColor("#e9575b"));
                                TextPaint tp = menuFour.getPaint();
                                tp.setFakeBoldText(true);
                            } else {
                                menuFour.setText(dataFour[position]);
                                menuFour.setTextColor(Color.parseColor("#e9575b"));
                                TextPaint tp = menuFour.getPaint();
                                tp.setFakeBoldText(true);
                            }
                            onRefresh();
                        }
                    }
                });
                break;

            case R.id.menu_market:
                // Clears every icon, then shows the tapped one in its selected image; the branch
                // below decides whether it stays that way.
                revertView();
                menuMarket.setImageResource(R.drawable.market_foodstuff);

                // Tapping an icon that is not current selects it; tapping it again resets
                // currentPosition to 0, deselects it, restores its unselected image and tells the
                // host to update its search view. Example: the first tap sets currentPosition to
                // 1, the second sets it back to 0. The other icon cases follow the same pattern.
                if (currentPosition != 1) {
                    currentPosition = 1;
                    menuMarket.setSelected(true);
                } else {
                    currentPosition = 0;
                    menuMarket.setSelected(false);
                    ((MarketHost) mcontext).setSearchView();
                    menuMarket.setImageResource(R.drawable.market_foodstuff_un);
                }
                onRefresh();
                break;

            case R.id.menu_vegetables:
                revertView();
                menuVegetables.setImageResource(R.drawable.market_vegetables);

                if (currentPosition != 2) {
                    currentPosition = 2;
                    menuVegetables.setSelected(true);
                } else {
                    currentPosition = 0;
                    menuVegetables.setSelected(false);
                    ((MarketHost) mcontext).setSearchView();
                    menuVegetables.setImageResource(R.drawable.market_vegetables_un);
                }
                onRefresh();
                break;

            case R.id.menu_fruit:
                revertView();
                menuFruit.setImageResource(R.drawable.market_fruit);
                if (currentPosition != 3) {
                    currentPosition = 3;
                    menuFruit.setSelected(true);
                } else {
                    currentPosition = 0;
                    menuFruit.setSelected(false);
                    ((MarketHost) mcontext).setSearchView();
                    menuFruit.setImageResource(R.drawable.market_fruit_un);
                }
                onRefresh();
                break;

            case R.id.menu_poultry:
                revertView();
                menuPoultry.setImageResource(R.drawable.market_poultry);

                if (currentPosition != 4) {
                    currentPosition = 4;
                    menuPoultry.setSelected(true);
                } else {
                    currentPosition = 0;
                    menuPoultry.setSelected(false);
                    ((MarketHost) mcontext).setSearchView();
                    menuPoultry.setImageResource(R.drawable.market_poultry_un);
                }
                onRefresh();
                break;

            case R.id.menu_other:
                revertView();
                menuOther.setImageResource(R.drawable.market_other);

                // This icon uses 9 rather than the next number; the code only compares
                // currentPosition for equality, so the value just has to differ from the other
                // icons' values.
                if (currentPosition != 9) {
                    currentPosition = 9;
                    menuOther.setSelected(true);
                } else {
                    currentPosition = 0;
                    menuOther.setSelected(false);
                    ((MarketHost) mcontext).setSearchView();
                    menuOther.setImageResource(R.drawable.market_other_un);
                }
                onRefresh();
                break;

            default:
                break;
        }
    }
    /**
     * Puts all four spinner menus back to their titles, grey text and normal weight, and clears
     * every menu index to -1.
     */
    private void changeAllView(){
        menuOne.setText("农副产品");
        menuTwo.setText("生产资料");
        menuThree.setText("家电");
        menuFour.setText("电子");
        currentPositionOne =-1;
        currentPositionTwo=-1;
        currentPositionThree=-1;
        currentPositionFour=-1;
        menuOne.setTextColor(Color.parseColor("#333333"));
        TextPaint tp = menuOne.getPaint();
        tp.setFakeBoldText(false);

        menuTwo.setTextColor(Color.parseColor("#333333"));
        TextPaint tp2 = menuTwo.getPaint();
        tp2.setFakeBoldText(false);

        menuThree.setTextColor(Color.parseColor("#333333"));
        TextPaint tp3 = menuThree.getPaint();
        tp3.setFakeBoldText(false);

        menuFour.setTextColor(Color.parseColor("#333333"));
        TextPaint tp4 = menuFour.getPaint();
        tp4.setFakeBoldText(false);

    }
    /**
     * Shows every icon in its unselected image and state; currentPosition is left for the caller
     * to change.
     */
    private void revertView(){
        menuMarket.setImageResource(R.drawable.market_foodstuff_un);
        menuVegetables.setImageResource(R.drawable.market_vegetables_un);
        menuFruit.setImageResource(R.drawable.market_fruit_un);
        menuPoultry.setImageResource(R.drawable.market_poultry_un);
        menuOther.setImageResource(R.drawable.market_other_un);

        menuMarket.setSelected(false);
        menuVegetables.setSelected(false);
        menuFruit.setSelected(false);
        menuPoultry.setSelected(false);
        menuOther.setSelected(false);

    }
    /**
     * Resets the icon row and currentPosition, then reloads page 1; onRefresh reads the search
     * text from the host.
     */
    public void desSearch(String value){
        revertView();
        currentPosition = 0;
        onRefresh();
    }
    @Override
    public void onRefresh() {
        ((MarketHost) mcontext).hideCircle();
        // Returns without a request if a load is pending or the view has not been created yet;
        // hideCircle above runs in either case.
        if (processing || mSwipeContainer == null) {
            return;
        } else {
            mSwipeContainer.setRefreshing(true);
            
        }

        Map<String, String> params = new HashMap<String, String>();
        //每页数量
        int pageSize = 10;
        params.put("pageSize", String.valueOf(pageSize));
        //页码
        params.put("pageNo", "1");

        // Same productType and keyword rules as in onLoadingMore.
        if (CommonUtils.isNotBlank(getparmasValue())) {
            params.put("productType", getparmasValue());
        }

        String keywords =((MarketHost) mcontext).getSearchValue();
        if (!"".equals(keywords)) {
            params.put("keyword", keywords);
        }

        params.put("tradeType", "1");
        params.put("from", "index");

        processing = true;
        // true makes a successful response replace the adapter's data and call resetAndGetPageNo
        // on it.
        RequestManager.ExtendListener extListener = handleResponse(true);
        RequestManager.addRequest(new DataRequest(
                Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener), false), TAG);

    }

    /**
     * Maps the selected spinner text to a productType code by checking the four menus in order, so
     * a later match would overwrite an earlier one. Because changeAllView leaves at most one index
     * set, only one switch applies. Example: selecting 蔬菜 in the first menu gives "103"; with no
     * selection the result is "". Text that matches no case leaves the value unchanged.
     */
    private String getparmasValue() {
        String parmsValue = "";
        if (currentPositionOne != -1) {
            switch (dataOne[currentPositionOne]) {
                case "全部":
                    parmsValue = "1";
                    break;
                case "家禽":
                    parmsValue = "101";
                    break;
                case "粮食":
                    parmsValue = "102";
                    break;
                case "蔬菜":
                    parmsValue = "103";
                    break;
                case "瓜果":
                    parmsValue = "104";
                    break;
                case "海产品":
                    parmsValue = "105";
                    break;
                case "其他":
                    parmsValue = "106";
                    break;
            }
        }
        if (currentPositionTwo != -1) {
            switch (dataTwo[currentPositionTwo]) {
                case "全部":
                    parmsValue = "2";
                    break;
                case "农药":
                    parmsValue = "201";
                    break;
                case "化肥":
                    parmsValue = "202";
                    break;
                case "种子":
                    parmsValue = "203";
                    break;
                case "饲料":
                    parmsValue = "204";
                    break;
                case "其他":
                    parmsValue = "205";
                    break;
            }
        }
        if (currentPositionThree != -1) {
            switch (dataThree[currentPositionThree]) {
                case "全部":
                    parmsValue = "3";
                    break;
                case "冰箱":
                    parmsValue = "302";
                    break;
                case "电视":
                    parmsValue = "303";
                    break;
                case "空调":
                    parmsValue = "304";
                    break;
                case "洗衣机":
                    parmsValue = "305";
                    break;
                case "其他":
                    parmsValue = "306";
                    break;
            }
        }
        if (currentPositionFour != -1) {
            switch (dataFour[currentPositionFour]) {
                case "全部":
                    parmsValue = "4";
                    break;
                case "电脑":
                    parmsValue = "401";
                    break;
                case "手机":
                    parmsValue = "402";
                    break;
                case "相机":
                    parmsValue = "403";
                    break;
                case "数码":
                    parmsValue = "404";
                    break;
                case "其他":
                    parmsValue = "405";
                    break;
            }
        }
        return parmsValue;
    }

    /**
     * Builds the listener for one request; clear chooses between replacing the list (refresh) and
     * appending to it (next page).
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {

        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // The guard is released first, so a failed request does not leave later loads
                // blocked.
                finishDataLoad();
                // Only a NetworkError touches the list view, through notifyDataSetChanged(false);
                // other errors just end the load.
                if (error instanceof NetworkError) {
                    expendRecyclerView.notifyDataSetChanged(false);
                }
                return false;
            }

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body ends the load without touching the adapter or notifying the list.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                    return true;
                } else {
                    try {
                        // A missing success field counts as false. getJSONArray throws if data is
                        // absent or not an array, and the catch then shows a toast and keeps the
                        // existing rows.
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                markerSellData.setData(jArray);
                                markerSellData.resetAndGetPageNo();
                            } else {
                                markerSellData.addData(jArray);
                            }
                        } else {
                            // 数据处理异常
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                            // On an unsuccessful reply the list is emptied and paging reset, even
                            // when the request was for a next page.
                            markerSellData.setData(new JSONArray());
                            markerSellData.resetAndGetPageNo();
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after every non-null response, including the JSONException case, so the
                    // list is notified before the guard is released.
                    expendRecyclerView.notifyDataSetChanged(true);
                    finishDataLoad();
                    return true;
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the MarketHost casts in onRefresh, onLoadingMore and onClick, which
        // fail with a ClassCastException under any other host.
        mcontext=context;
    }
}
