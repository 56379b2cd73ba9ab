/*
 * Shows a report screen with two lists filled from one server request, filtered by a date range
 * the user picks. onCreateView inflates the layout, looks up the views and builds one date picker
 * shared by the start and end fields. An outside call to setInit then sets up pull-to-refresh and
 * both lists, picks the default url and queues the first load. Each load posts the two dates to
 * url, and handleResponse splits the reply's data array between the two adapters. The processing
 * flag lets only one request run at a time, and finishDataLoad clears it when a request ends.
 */
package com.sybero.bsd.ui.fragments.workbench;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.WLoanReportFormThreeAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkLoanReportFormFragmentThree extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LogUtils.makeLogTag(WorkLoanReportFormFragmentThree.class);

    private View v;
    /**
     * True until setInit has run for the current view; onCreateView sets it back so each new view
     * hierarchy gets its own setup.
     */
    private boolean isFirst = true;

    private NestedScrollView myScrollview;
    private RecyclerView recyclerViewOne;
    private RecyclerView recyclerViewTwo;
    private WLoanReportFormThreeAdapter wLoanReportFormThreeAdapterOne;
    private WLoanReportFormThreeAdapter wLoanReportFormThreeAdapterTwo;
    private RecyclerView recOne;
    private RecyclerView recTwo;
    private TextView fromTime, toTime;

    /**
     * Protected and only defaulted in setInit when still null, so a url set before setInit takes
     * precedence.
     */
    protected String url;
    private SwipeRefreshLayout mSwipeContainer;

    private DatePickerDialog timePickerDialog;
    private DatePickerDialog timeFromPickerDialog;
    private DatePickerDialog timeToPickerDialog;
    /**
     * The date field last tapped; the shared picker's callback uses it to decide whether a start
     * or an end date is being set.
     */
    private View currentView;
    /**
     * Set when a request is sent and cleared by finishDataLoad, so swipes or date changes during a
     * load are ignored.
     */
    private boolean processing;
    /**
     * Parses the "yyyy-MM-dd" text of both date fields so the picked range can be compared.
     */
    private SimpleDateFormat sdf;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_work_loan_report_form_three, container, false);
        // Reset here because setInit checks this flag before building the swipe container and
        // lists for the view just inflated.
        isFirst = true;
        this.initView();
        // Runs after initView, but the click listeners that show the dialog cannot fire until the
        // view is on screen, so the dialog already exists by then.
        this.initTimePicker();
        return v;
    }

    /**
     * Must run after onCreateView(), since it reads views from v. The isFirst flag makes the swipe
     * setup and the first load happen only once per created view.
     */
    public void setInit() {
        if (isFirst) {
            setupSwipeContainer();
            if (url == null) {
                // Default endpoint is base_url joined with url_work_loan_rank, built only when
                // nothing has set url beforehand.
                url = getString(R.string.base_url) + getString(R.string.url_work_loan_rank);
            }
            // Ends a refresh indicator that is still showing. The first load is only posted to the
            // main looper, so it has not started at this point.
            if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
                finishDataLoad();
            }
            isFirst = false;
        }
    }

    /**
     * Called when a response arrives, even a null one, and on error, so the indicator stops and
     * onRefresh accepts new requests.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing())
            mSwipeContainer.setRefreshing(false);
        processing = false;
    }

    private void initTimePicker() {
        Calendar cal = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Built once per fragment instance, so it outlives a recreated view and keeps using the
        // fields it reads rather than its own copies.
        if (timePickerDialog == null) {
            timePickerDialog = new DatePickerDialog(
                    getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Acts only when the picker's view is on screen.
                            if (view.isShown()) {
                                // DatePicker months start at zero, so monthOfYear 0 with day 5
                                // becomes "-01-05", which matches the sdf pattern.
                                String startTime = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                                if (currentView.getId() == R.id.from_time) {
                                    // With no end date yet, the start date is accepted without a
                                    // check and no reload happens.
                                    if (toTime.getText().toString().length() == 0) {
                                        ((TextView) currentView).setText(startTime);
                                    } else {
                                        try {
                                            Date one = sdf.parse(startTime);
                                            Date two = sdf.parse(toTime.getText().toString());
                                            // A start date equal to the end date counts as valid,
                                            // so a single-day range is allowed.
                                            if (one.equals(two) || one.before(two)) {
                                                ((TextView) currentView).setText(startTime);
                                                onRefresh();
                                            } else {
                                                // An out-of-order start date only shows a toast and
                                                // leaves the field unchanged.
                                                CommonUtils.showToast("开始时间不能大于结束时间");
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // End-date branch: with no start date, any end date is
                                    // accepted without a reload.
                                    if (fromTime.getText().toString().length() == 0) {
                                        ((TextView) currentView).setText(startTime);
                                    } else {
                                        try {
                                            Date newDate = sdf.parse(startTime);
                                            sdf.parse(sdf.format(new Date()));
                                            Date selectedFromTime = sdf.parse(fromTime.getText().toString());
                                            //新选择的结束时间与起始时间相等或者大于起始时间
                                            if (newDate.equals(selectedFromTime) || newDate.after(selectedFromTime)) {
                                                ((TextView) currentView).setText(startTime);
                                                onRefresh();
                                            } else {
                                                CommonUtils.showToast("结束时间必须大于当前开始时间");
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            });
        }

    }

    private void setupSwipeContainer() {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        // Sets how far the user must pull, in pixels, before a refresh starts.
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerViewOne = (RecyclerView) v.findViewById(R.id.rec_one);
        // Uses the application's current activity as context instead of getActivity().
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainApplication.currActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewOne.setLayoutManager(linearLayoutManager);
        recyclerViewOne.setHasFixedSize(true);
        wLoanReportFormThreeAdapterOne = new WLoanReportFormThreeAdapter();
        recyclerViewOne.setAdapter(wLoanReportFormThreeAdapterOne);
        recyclerViewOne.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                }
            }
        });

        LinearLayoutManager linearLayoutManagerTwo = new LinearLayoutManager(MainApplication.currActivity);
        linearLayoutManagerTwo.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewTwo = (RecyclerView) v.findViewById(R.id.rec_two);
        recyclerViewTwo.setLayoutManager(linearLayoutManagerTwo);
        recyclerViewTwo.setHasFixedSize(true);
        wLoanReportFormThreeAdapterTwo = new WLoanReportFormThreeAdapter();
        recyclerViewTwo.setAdapter(wLoanReportFormThreeAdapterTwo);
        recyclerViewTwo.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                }
            }
        });

        // myScrollview was set in initView, which runs in onCreateView before setInit, so this
        // check only fails if the layout lacks my_scroll.
        if (myScrollview != null) {
            myScrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // pull-to-refresh only while the scroll view is at the top
                    if (mSwipeContainer != null) {
                        mSwipeContainer.setEnabled(myScrollview.getScrollY() == 0);
                    }
                }
            });
        }

        // Posting the first load to the main looper runs it after this setup returns, once
        // mSwipeContainer is assigned. onRefresh returns early while mSwipeContainer is null.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });


    }

    private void initView() {
        v.findViewById(R.id.show_view).setVisibility(View.VISIBLE);

        // These find the same rec_one and rec_two views that setupSwipeContainer later keeps in
        // recyclerViewOne and recyclerViewTwo.
        recOne = (RecyclerView) v.findViewById(R.id.rec_one);
        recTwo = (RecyclerView) v.findViewById(R.id.rec_two);
        myScrollview = (NestedScrollView) v.findViewById(R.id.my_scroll);
        fromTime = (TextView) v.findViewById(R.id.from_time);
        toTime = (TextView) v.findViewById(R.id.to_time);

        fromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the tapped field before showing the shared dialog so onDateSet knows
                // which field to fill and check.
                currentView = view;
                setTimeValue(fromTime.getText().toString());
                timePickerDialog.show();
            }
        });
        toTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentView = view;
                setTimeValue(toTime.getText().toString());
                timePickerDialog.show();
            }
        });
    }

    /**
     * Sets the picker to the field's current date before it opens, or to today when the field is
     * empty. Non-empty text must be three dash-separated numbers, or parseInt and the array index
     * will throw.
     */
    private void setTimeValue(String time) {

        if (time.length() == 0) {
            Calendar cal = Calendar.getInstance();
            timePickerDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        } else {
            String[] time_array = time.split("-");
            // Month is lowered by one to match DatePicker's zero-based months, undoing the +1 in
            // onDateSet.
            timePickerDialog.updateDate(Integer.parseInt(time_array[0]), Integer.parseInt(time_array[1]) - 1,
                    Integer.parseInt(time_array[2]));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onRefresh() {
        // Drops the call while a request is in flight; finishDataLoad is the only place that
        // clears this flag.
        if (processing)
            return;
        if (mSwipeContainer == null)
            return;
        mSwipeContainer.setRefreshing(true);
        Map<String, String> params = new HashMap<String, String>();
        processing = true;
        // Dashes are removed, so "yyyy-MM-dd" is sent as "yyyyMMdd". An empty field sends an empty
        // string, which is the case on the first load.
        params.put("start",fromTime.getText().toString().replace("-", ""));
        params.put("end", toTime.getText().toString().replace("-", ""));
        // The listener is created with clear true, so a successful reply replaces both adapters'
        // data instead of adding to it.
        RequestManager.ExtendListener extListener = handleResponse(true);
        DataRequest request = new DataRequest(Request.Method.POST,url,params,  RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true);
        RequestManager.addRequest(request, TAG);
    }

    /**
     * The returned listener stops the refresh indicator on every path, including a null reply and
     * an error.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        if (clear) {
                            // The reply's data is an array of arrays: element 0 fills the first
                            // list and element 1 fills the second.
                            wLoanReportFormThreeAdapterOne.setData(jObj.optJSONArray("data").optJSONArray(0));
                            // Page numbers are reset after new data is set, so the next page count
                            // starts again for each list.
                            wLoanReportFormThreeAdapterOne.resetAndGetPageNo();
                            wLoanReportFormThreeAdapterTwo.setData(jObj.optJSONArray("data").optJSONArray(1));
                            wLoanReportFormThreeAdapterTwo.resetAndGetPageNo();
                        }
                    } else {
                        // success false or missing only shows a toast; both adapters keep their
                        // old data but are still notified below.
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    wLoanReportFormThreeAdapterOne.notifyDataSetChanged();
                    wLoanReportFormThreeAdapterTwo.notifyDataSetChanged();
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Returns false because this screen handles only object replies.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                finishDataLoad();
                // Returns false after clearing the flag so that onError does not report the error
                // as handled.
                return false;
            }
        };
    }

    /**
     * Tells callers whether the scroll view is at its top edge; myScrollview is set in
     * onCreateView, so this needs the view to exist.
     */
    public boolean isTop() {
        return myScrollview.getScrollY() == 0;
    }
}
