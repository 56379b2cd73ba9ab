/*
 * Shows a server-loaded list of orders in a RecyclerView, filtered by status, with pull-to-refresh
 * and more pages loaded on scroll, and sends per-item cancel, confirm and submit actions to the
 * server. onRefresh and onLoadingMore build the same POST parameters from the type code, and
 * handleResponse either replaces or extends the adapter's data. The processing flag allows one
 * list request at a time; finishDataLoad clears it and hides the spinner, and it runs on success,
 * on a null body and on error. The host must set the type before the first load. The request URL
 * is filled in onResume, and onRefresh does nothing until onCreateView has built the swipe
 * container.
 */
package com.sybero.bsd.ui.fragments.workbench;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.workbench.WorkMoneyActivity;
import com.sybero.bsd.ui.activities.workbench.WorkMoneyCompleteActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactoryWorkbench;
import com.sybero.bsd.widget.WorkMoneyReasonDialog;
import com.sybero.bsd.widget.adapters.WorkMoneyAccessListAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkMoneyAccessFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag for logging, and also the tag every request from this fragment is queued under in
     * RequestManager.
     */
    public static final String TAG = LogUtils.makeLogTag(WorkMoneyAccessFragment.class);

    /**
     * Tab code from the host ("0" to "3"); it is mapped to the server's status filter each time a
     * list request is built.
     */
    private String type = "";
    /**
     * Status filter last sent. A type outside "0" to "3" matches no switch case, so the previous
     * value is reused.
     */
    private String realType = "";

    /**
     * List endpoint. It is protected and only filled in onResume when still null, so a URL set
     * before resume is kept.
     */
    protected String url;
    /**
     * Makes setInit trigger the first load only once per fragment instance.
     */
    private boolean isFirst = true;
    private SwipeRefreshLayout mSwipeContainer;
    private WorkMoneyAccessListAdapter workMoneyAccessListAdapter;
    private RecyclerView recyclerView;
    /**
     * True while a list request is in flight; it blocks both refresh and load-more until
     * finishDataLoad resets it.
     */
    private boolean processing;
    /**
     * Context saved in onAttach. The action methods cast it to WorkMoneyActivity, so the host must
     * be that activity.
     */
    private Context mcontext;
    private WorkMoneyReasonDialog workMoneyReasonDialog;
    /**
     * Kept across doCancelBtn calls, so the same builder creates each new cancel dialog.
     */
    private WorkMoneyReasonDialog.Builder dialogBuild;

    @Override
    public void onResume() {
        super.onResume();

        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_work_bench_depoorder);
        }

        // A spinner still showing on resume is cleared, which also unlocks processing so a new
        // refresh can start.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            finishDataLoad();
        }
    }

    /**
     * Lets the host start the first load lazily, for example when this tab becomes visible. Later
     * calls do nothing.
     */
    public void setInit(){
        if(isFirst) {
            onRefresh();
            isFirst = false;
        }
    }

    /**
     * Must run at the end of every list request path; otherwise processing stays true and both
     * refresh and load-more are blocked.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_loan_done, container, false);
        setupSwipeContainer(v);

        return v;
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandone_swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        // Sets how far the user must pull before a refresh is triggered.
        mSwipeContainer.setDistanceToTriggerSync(250);


        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        workMoneyAccessListAdapter = new WorkMoneyAccessListAdapter();
        recyclerView.setAdapter(workMoneyAccessListAdapter);
        // On every scroll event, asks for the next page when the last visible row is the footer.
        // Repeated events are dropped by the processing check in onLoadingMore.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (RecycleViewHolderFactoryWorkbench.isLastVisibleViewFooter(recyclerView)) {
                    onLoadingMore();
                }
            }
        });

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Requests the page after the adapter's current one. For example, if getPageNo() returns 2, it
     * posts pageNo=3 with pageSize=10. The handler is built with clear=false, so rows are
     * appended.
     */
    private void onLoadingMore() {
        if (!processing) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", String.valueOf(workMoneyAccessListAdapter.getPageNo() + 1));
            // Maps the tab code to the server filter: "0" means all statuses, and "3" sends two
            // statuses as "3,4".
            switch (type){
                case "0":
                    realType = "-1";
                    break;
                case "1":
                    realType = "1";
                    break;
                case "2":
                    realType = "2";
                    break;
                case "3":
                    realType = "3,4";
                    break;
            }
            // "-1" means no status filter
            if(!"-1".equals(realType)) {
                params.put("statusList", realType);
            }
            // Set before queuing the request so that scroll events arriving meanwhile do not send
            // duplicates.
            processing = true;

            RequestManager.ExtendListener extListener = handleResponse(false);

            DataRequest jsObjRequest = new DataRequest(Request.Method.POST, url,
                    params, RequestManager.getJsonResponseHandler(extListener,
                    CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), true);

            RequestManager.addRequest(jsObjRequest, TAG);
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while another list request is running, or before the view exists.
        if (!processing && mSwipeContainer != null) {

            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            // A refresh always starts from page 1, and handleResponse(true) replaces the list
            // instead of appending.
            params.put("pageNo", "1");
            switch (type){
                case "0":
                    realType = "-1";
                    break;
                case "1":
                    realType = "1";
                    break;
                case "2":
                    realType = "2";
                    break;
                case "3":
                    realType = "3,4";
                    break;
            }
            if(!"-1".equals(realType)) {
                params.put("statusList", realType);
            }
            processing = true;

            RequestManager.ExtendListener extListener = handleResponse(true);

            DataRequest jsObjRequest = new DataRequest(Request.Method.POST, url, params,
                    RequestManager.getJsonResponseHandler(extListener,
                            CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), true);

            RequestManager.addRequest(jsObjRequest, TAG);
        }
    }

    /**
     * Builds the list callback. When clear is true it replaces the adapter data and resets its
     * page counter; otherwise it appends the page.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body only unlocks loading and leaves the list untouched.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        // A missing "success" key counts as failure and shows a data-error toast,
                        // leaving the rows unchanged.
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                workMoneyAccessListAdapter.setData(jArray);
                                // Reset only after setData, so the next load-more counts pages
                                // from the freshly loaded first page.
                                workMoneyAccessListAdapter.resetAndGetPageNo();
                            } else {
                                workMoneyAccessListAdapter.addData(jArray);
                            }
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after success, a rejected response or a JSON error, so the view always
                    // redraws from the adapter's current data.
                    workMoneyAccessListAdapter.notifyDataSetChanged();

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
                // Returns false after unlocking, so the default error handler passed to
                // DataRequest can still process the error.
                finishDataLoad();

                return false;
            }
        };
    }

    /**
     * Opens a reason picker for cancelling the item with this id. The dialog is rebuilt on each
     * call from the host's language data.
     */
    public void doCancelBtn(final String id) {
        final String[] datas = ((WorkMoneyActivity)mcontext).getLanguageData();
        if (dialogBuild == null) {
            dialogBuild = new WorkMoneyReasonDialog.Builder(mcontext);
        }
        workMoneyReasonDialog = dialogBuild.create(datas, "取消该业务", 0, new WorkMoneyReasonDialog.Builder.DialogSelect() {
            @Override
            public void back(int position) {
                dialogBuild.dialogRefresh(position);
                // The free-text box is shown only when the last reason in the list is chosen.
                dialogBuild.showEditText(position == datas.length - 1);  //设置是否显示文本域
            }

            @Override
            public void backResult(String res) {

                // Sends the chosen or typed reason; the dialog stays open until the server
                // confirms.
                doCancelAction(id, res);

            }
        });
        workMoneyReasonDialog.show();
        workMoneyReasonDialog.setCanceledOnTouchOutside(false);
    }

    private void doCancelAction(String id, String res) {
        String url = getString(R.string.base_url) + getString(R.string.url_depoorder_cancel);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id",id);
        params.put("cancelReason", res);

        // A blank reason only shows a prompt toast, sends no request, and leaves the dialog open
        // for another try.
        if(CommonUtils.isBlank(res)){
            CommonUtils.showToast("请填写原因");
        }else {
            RequestManager.ExtendListener extListener = doCancelResponse();

            DataRequest jsObjRequest = new DataRequest(DataRequest.Method.POST, url,
                    params, RequestManager.getJsonResponseHandler(extListener,
                    CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(mcontext, extListener), false);

            RequestManager.addRequest(jsObjRequest, TAG);
        }
    }

    /**
     * On success, closes the cancel dialog and asks the host to reload all of its views, which
     * also refreshes this list.
     */
    private RequestManager.ExtendListener doCancelResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                        // The dialog stays open when the server rejects the cancel, so the user
                        // can retry.
                        if (jObj.optBoolean("success", false)) {
                            workMoneyReasonDialog.dismiss();
                            ToastUtils.showShortToast("取消成功");
                            ((WorkMoneyActivity)mcontext).refreshAllView();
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

    /**
     * Passes the whole item to the completion screen as a JSON string extra named "data", started
     * with request code 10.
     */
    public void doSubmitBtn(JSONObject json) {
        Intent intent = new Intent(mcontext, WorkMoneyCompleteActivity.class);
        intent.putExtra("data",json.toString());
        startActivityForResult(intent, 10);
    }

    /**
     * Confirms the item by posting its "id" as assignId. optString gives an empty string when the
     * key is absent.
     */
    public void doCheckBtn(JSONObject json) {
        String url = getString(R.string.base_url) + getString(R.string.url_mobile_confirm_order);
        Map<String, String> params = new HashMap<String, String>();
        params.put("assignId",json.optString("id"));

        RequestManager.ExtendListener extListener = doCheckResponse();

        DataRequest jsObjRequest = new DataRequest(DataRequest.Method.POST, url,
                params, RequestManager.getJsonResponseHandler(extListener,
                CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(mcontext, extListener), false);

        RequestManager.addRequest(jsObjRequest, TAG);
    }

    private RequestManager.ExtendListener doCheckResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                        // On success the host reloads all views; a rejection only shows a
                        // data-error toast.
                        if (jObj.optBoolean("success", false)) {
                            ((WorkMoneyActivity)mcontext).refreshAllView();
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

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach. Every action method reads mcontext, so they all need the
        // fragment to be attached.
        this.mcontext = context;
        super.onAttach(context);
    }
}
