/*
 * Shows a paged, filterable list of buy listings fetched by POST from a query URL, with
 * pull-to-refresh, load-more on scroll, four text dropdowns and five icon toggles. Every filter
 * change ends in onRefresh, which asks for page 1 and replaces the adapter data, while
 * onLoadingMore asks for the adapter's next page and appends it. Both build the same parameters
 * and read the keyword from the host activity, and both are blocked while the shared processing
 * flag is set. The listener from handleResponse writes replies into the adapter and clears that
 * flag through finishDataLoad on every reply or error path.
 */
package com.sybero.bsd.ui.market;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.sybero.bsd.widget.adapters.MarketBuyMainAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists buy-side market items. The hosting activity must be a MarketHost, because the
 * context saved in onAttach is cast to it for the search value, the loading circle and the search
 * view.
 */
public class MarketBuyFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the log tag and as the tag passed to RequestManager.addRequest for every
     * request this fragment queues.
     */
    public static final String TAG = LogUtils.makeLogTag(MarketBuyFragment.class);
    /**
     * Built once on first resume from the base URL and the product query path; refresh and
     * load-more both post to it.
     */
    private String url;
    private SwipeRefreshLayout mSwipeContainer;
    /**
     * Set to true just before a request is queued and reset only in finishDataLoad; while true,
     * onRefresh and onLoadingMore send nothing.
     */
    private boolean processing;
    private LinearLayout menuOneLine, menuTwoLine, menuThreeLine,menuFourLine;
    private TextView menuOne, menuTwo, menuThree,menuFour;
    private ImageView menuMarket, menuVegetables, menuFruit, menuPoultry, menuOther;
    private Context mcontext;
    /**
     * Active icon toggle: 5 to 9 for the five icons, 0 when none is active; tapping the active
     * icon again returns it to 0.
     */
    private int currentPosition = 0;
    /**
     * Each dropdown index is -1 when nothing is picked, otherwise an index into the matching data
     * array; changeAllView resets all four to -1 before one is set, so at most one of them is not
     * -1.
     */
    private int currentPositionOne = -1;
    private int currentPositionTwo = -1;
    private int currentPositionThree = -1;
    private int currentPositionFour = -1;
    /**
     * Dropdown entries loaded in initView; getparmasValue matches the selected entry's text
     * against fixed labels, so the array text must equal those case labels exactly to yield a
     * productType.
     */
    private String[] dataOne;
    private String[] dataTwo;
    private String[] dataThree;
    private String[] dataFour;
    private ExpendRecyclerView expendRecyclerView;
    /**
     * Holds the loaded rows and the page number that onLoadingMore adds one to.
     */
    private MarketBuyMainAdapter marketBuyMainAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs first so the adapter and recycler view exist before setupSwipeContainer
        // queues the first refresh, whose reply writes into them.
        View view = inflater.inflate(R.layout.fragment_buy_market, container, false);
        initView(view);
        setupSwipeContainer(view);
        return view;
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        // The pull must travel 200 pixels before onRefresh fires.
        mSwipeContainer.setDistanceToTriggerSync(200);
        // make a first request for market data.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    private void initView(View v) {
        menuOneLine = (LinearLayout) v.findViewById(R.id.menu_one_line);
        menuTwoLine = (LinearLayout) v.findViewById(R.id.menu_two_line);
        menuThreeLine = (LinearLayout) v.findViewById(R.id.menu_three_line);
        menuFourLine= (LinearLayout) v.findViewById(R.id.menu_four_line);
        menuOne = (TextView) v.findViewById(R.id.menu_one);
        menuTwo = (TextView) v.findViewById(R.id.menu_two);
        menuThree = (TextView) v.findViewById(R.id.menu_three);
        menuFour= (TextView) v.findViewById(R.id.menu_four);
        menuOneLine.setOnClickListener(this);
        menuTwoLine.setOnClickListener(this);
        menuThreeLine.setOnClickListener(this);
        menuFourLine.setOnClickListener(this);
        marketBuyMainAdapter = new MarketBuyMainAdapter();
        expendRecyclerView = (ExpendRecyclerView) v.findViewById(R.id.expend_rec);
        expendRecyclerView.setAdapter(marketBuyMainAdapter);
        // Reaching the end of the list requests the next page.
        expendRecyclerView.setOnScrollListener(new ExpendRecyclerView.OnScrollListener() {
            @Override
            public void onLoadMore() {
                onLoadingMore();
            }
        });
        // This callback reloads page 1 through onRefresh.
        expendRecyclerView.setDoAction(new ExpendRecyclerView.DoAction() {
            @Override
            public void doAction() {
                onRefresh();
            }
        });


        menuMarket = (ImageView) v.findViewById(R.id.menu_market);
        menuVegetables = (ImageView) v.findViewById(R.id.menu_vegetables);
        menuFruit = (ImageView) v.findViewById(R.id.menu_fruit);
        menuPoultry = (ImageView) v.findViewById(R.id.menu_poultry);
        menuOther = (ImageView) v.findViewById(R.id.menu_other);
        menuMarket.setOnClickListener(this);
        menuVegetables.setOnClickListener(this);
        menuFruit.setOnClickListener(this);
        menuPoultry.setOnClickListener(this);
        menuOther.setOnClickListener(this);
        // The four arrays are resolved once here and indexed by the currentPosition fields from
        // then on.
        dataOne = getResources().getStringArray(R.array.nongfuchanpin_data);
        dataTwo = getResources().getStringArray(R.array.shengchanziliao_data);
        dataThree = getResources().getStringArray(R.array.jiadian_data);
        dataFour=getResources().getStringArray(R.array.dianzi_data);
    }

    private void onLoadingMore() {
        ((MarketHost) mcontext).hideCircle();
        if (!processing) {
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            // The next page follows the adapter's current one, e.g. page 3 loaded gives pageNo
            // "4".
            params.put("pageNo", String.valueOf(marketBuyMainAdapter.getPageNo() + 1));
            // productType is sent only when a dropdown entry maps to a code; with nothing picked
            // getparmasValue returns "" and the parameter is left out.
            if (CommonUtils.isNotBlank( getparmasValue() )) {
                params.put("productType", getparmasValue());
            }

            String keywords = ((MarketHost) mcontext).getSearchValue();
            // An empty search value leaves the keyword parameter out.
            if (!"".equals(keywords)) {
                params.put("keyword", keywords);
            }
            params.put("tradeType", "2");//购买
            params.put("from", "index");

            // Set before the request is queued so further scroll events that arrive before the
            // reply are ignored.
            processing = true;
            // false makes the listener append the page instead of replacing the list.
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(
                    new DataRequest(Request.Method.POST, url, params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(getActivity(), extListener), false), TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_market_product_query);
        }
        // If the spinner is still showing when the fragment resumes, it is hidden and processing
        // cleared so the next refresh or load-more is not blocked.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            finishDataLoad();
        }
    }

    /**
     * Ends a load: hides the pull-to-refresh spinner if shown and clears processing so another
     * request can start.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_one_line:
                // Text dropdown: shows the entries of dataOne anchored to menuOne, passing the
                // current index.
                PopupWindowUtil.showPopupWindowSpinner(getActivity(), menuOne, dataOne, currentPositionOne, new PopupWindowUtil.onItemClickListener() {
                    @Override
                    public void onItemClick(int position, String value) {
                        // Picking the current entry again does nothing; otherwise changeAllView
                        // clears every dropdown first, so e.g. picking index 2 here while dropdown
                        // two had index 1 leaves only currentPositionOne at 2.
                        if (currentPositionOne != position) {
                            changeAllView();
                            currentPositionOne = position;
                            // For the "全部" entry the label goes back to the dropdown's heading
                            // instead of showing the entry text.
                            if ("全部".equals(dataOne[position])) {
                                menuOne.setText("农副产品");
                            } else {
                                menuOne.setText(dataOne[position]);
                            }
                            onRefresh();
                        }
                    }
                });
                break;
              // Same flow as the first dropdown, using dataTwo, currentPositionTwo and its own
              // heading.
              case R.id.menu_two_line:
                PopupWindowUtil.showPopupWindowSpinner(getActivity(), menuTwo, dataTwo, currentPositionTwo, new PopupWindowUtil.onItemClickListener() {
                    @Override
                    public void onItemClick(int position, String value) {
                        if (currentPositionTwo != position) {
                            changeAllView();
                            currentPositionTwo = position;
                            if ("全部".equals(dataTwo[position])) {
                                menuTwo.setText("生产资料");
                            } else {
                                menuTwo.setText(dataTwo[position]);
                            }
                            onRefresh();
                        }
                    }
                });
                break;
            // Same flow again, using dataThree and currentPositionThree.
            case R.id.menu_three_line:
                PopupWindowUtil.showPopupWindowSpinner(getActivity(), menuThree, dataThree, currentPositionThree, new PopupWindowUtil.onItemClickListener() {
                    @Override
                    public void onItemClick(int position, String value) {
                        if (currentPositionThree != position) {
                            changeAllView();
                            currentPositionThree = position;
                            if ("全部".equals(dataThree[position])) {
                                menuThree.setText("家电");
                            } else {
                                menuThree.setText(dataThree[position]);
                            }
                            onRefresh();
                        }
                    }
                });
                break;
            // Same flow again, using dataFour and currentPositionFour.
            case R.id.menu_four_line:
                PopupWindowUtil.showPopupWindowSpinner(getActivity(), menuFour, dataFour, currentPositionFour, new PopupWindowUtil.onItemClickListener() {
                    @Override
                    public void onItemClick(int position, String value) {
                        if (currentPositionFour != position) {
                            changeAllView();
                            currentPositionFour = position;
                            if ("全部".equals(dataFour[position])) {
                                menuFour.setText("电子");
                            } else {
                                menuFour.setText(dataFour[position]);
                            }
                            onRefresh();
                        }
                    }
                });
                break;
            // Icon toggle: revertView first shows all five icons unselected, then the tapped icon
            // gets its selected image and code 5; tapping it while code 5 is active resets the
            // code to 0, clears its selected state, calls the host's setSearchView and restores
            // the unselected image. The list reloads either way.
            case R.id.menu_market:
                revertView();
                menuMarket.setImageResource(R.drawable.farm);
                if (currentPosition != 5) {
                    currentPosition = 5;
                    menuMarket.setSelected(true);

                } else {
                    currentPosition = 0;
                    menuMarket.setSelected(false);
                    ((MarketHost) mcontext).setSearchView();
                    menuMarket.setImageResource(R.drawable.farm_un);
                }
                onRefresh();
                break;
            // Same toggle as the first icon, with code 6 and its own images.
            case R.id.menu_vegetables:
                revertView();
                menuVegetables.setImageResource(R.drawable.chemical);
                if (currentPosition != 6) {
                    currentPosition = 6;
                    menuVegetables.setSelected(true);
                } else {
                    currentPosition = 0;
                    menuVegetables.setSelected(false);
                    ((MarketHost) mcontext).setSearchView();
                    menuVegetables.setImageResource(R.drawable.chemical_un);
                }
                onRefresh();
                break;
            // Same toggle, with code 7.
            case R.id.menu_fruit:
                revertView();
                menuFruit.setImageResource(R.drawable.pesticides);
                if (currentPosition != 7) {
                    currentPosition = 7;
                    menuFruit.setSelected(true);
                } else {
                    currentPosition = 0;
                    menuFruit.setSelected(false);
                    ((MarketHost) mcontext).setSearchView();
                    menuFruit.setImageResource(R.drawable.pesticides_un);
                }
                onRefresh();
                break;
            // Same toggle, with code 8.
            case R.id.menu_poultry:
                revertView();
                menuPoultry.setImageResource(R.drawable.seed);
                if (currentPosition != 8) {
                    currentPosition = 8;
                    menuPoultry.setSelected(true);
                } else {
                    currentPosition = 0;
                    menuPoultry.setSelected(false);
                    ((MarketHost) mcontext).setSearchView();
                    menuPoultry.setImageResource(R.drawable.seed_un);
                }
                onRefresh();
                break;
            // Same toggle, with code 9.
            case R.id.menu_other:
                revertView();
                menuOther.setImageResource(R.drawable.market_other);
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
        }
    }

    /**
     * Changes images only; selected flags and currentPosition are left to the caller.
     */
    private void revertView() {
        menuMarket.setImageResource(R.drawable.farm_un);
        menuVegetables.setImageResource(R.drawable.chemical_un);
        menuFruit.setImageResource(R.drawable.pesticides_un);
        menuPoultry.setImageResource(R.drawable.seed_un);
        menuOther.setImageResource(R.drawable.market_other_un);

    }

    /**
     * Clears the icon toggle images and code, then reloads page 1; onRefresh reads the keyword
     * from the host, not from this method.
     */
    public void desSearch(String value) {
        revertView();
        currentPosition = 0;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        ((MarketHost) mcontext).hideCircle();
        // Skipped while a request is pending or before the view exists, because the spinner is
        // needed to show progress.
        if (!processing && mSwipeContainer != null) {
            // Shows the spinner even when the refresh comes from code rather than a pull.
            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", "1");
                 if (CommonUtils.isNotBlank( getparmasValue() )) {
                params.put("productType", getparmasValue());
            }

            String keywords = ((MarketHost) mcontext).getSearchValue();
            if (!"".equals(keywords)) {
                params.put("keyword", keywords);
            }
            params.put("tradeType", "2");//购买
            params.put("from", "index");


            // Set before queuing so pulls or filter changes made before the reply are ignored.
            processing = true;
            // true makes the listener replace the list and reset the adapter's page counter.
            RequestManager.ExtendListener extListener = handleResponse(true);
            RequestManager.addRequest(
                    new DataRequest(Request.Method.POST, url, params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(getActivity(), extListener), false), TAG);
        }
    }

    /**
     * One listener shape serves both requests; clear selects replace (page 1) or append (later
     * pages).
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object only logs and ends the load; the recycler view is not notified.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        // A missing or false "success" leaves the adapter data unchanged and shows
                        // the data error toast.
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            // On refresh, setData replaces the rows, then resetAndGetPageNo is
                            // called on the adapter, whose page number onLoadingMore adds one to.
                            if (clear) {
                                marketBuyMainAdapter.setData(jArray);
                                marketBuyMainAdapter.resetAndGetPageNo();
                            } else {
                                marketBuyMainAdapter.addData(jArray);
                            }
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Reached after success, a false success flag and a parse error alike, so the
                    // list is notified and processing cleared on every non-null reply.
                    expendRecyclerView.notifyDataSetChanged(true);
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Processing is cleared first so a new request can start; only a NetworkError also
                // notifies the recycler view, with false, while other errors just end the load.
                finishDataLoad();
                if (error instanceof NetworkError) {
                    expendRecyclerView.notifyDataSetChanged(false);
                }
                return false;
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the MarketHost casts made when requests are built and icons are toggled.
        mcontext = context;
    }


    /**
     * 获取参数
     */

    private String getparmasValue() {
        // Maps the picked dropdown entry's text to a productType code: "全部" in dropdown n gives
        // "n" (1 to 4), other entries give three-digit codes starting with that digit, e.g. "化肥"
        // in dataTwo gives "202". Later blocks would overwrite earlier ones, but changeAllView
        // keeps at most one index set. Text matching no case leaves "" and productType is not
        // sent.
        String parmsValue = "";


        // The -1 check keeps the unset index from being used to read the array.
        if(currentPositionOne!=-1){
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
          if(currentPositionTwo!=-1){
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
         if(currentPositionThree!=-1){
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
        if(currentPositionFour!=-1){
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
     * Restores all four headings and clears every dropdown index; called before a new index is
     * stored so only one dropdown filter applies at a time.
     */
    private void changeAllView() {
        menuOne.setText("农副产品");
        menuTwo.setText("生产资料");
        menuThree.setText("家电");
        menuFour.setText("电子");
        currentPositionOne = -1;
        currentPositionTwo = -1;
        currentPositionThree = -1;
        currentPositionFour = -1;
    }
}
