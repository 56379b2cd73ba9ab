/*
 * Builds a two-line list of name/value rows from a POST to the data detail address. onCreate sets
 * the title from the extras, binds a SimpleAdapter to the shared mRows list and starts the
 * request. The listener from handleResponse refills mRows, and every outcome ends in showRows.
 * showRows refreshes the list and shows the empty view when no rows remain. The adapter reads
 * mRows directly, so any change to the rows must be followed by a notify.
 */
package com.sybero.bsd.ui.activities.data;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据详情: the figures of one item of a data category, e.g. 农业 / 种植. The "title" and "name"
 * extras pick the item; the server answers a "data" array of {name, value} rows.
 */
public class DataDetailActivity extends BaseActivity {
    public static final String TAG = LogUtils.makeLogTag(DataDetailActivity.class);

    private ListView mListView;
    private View mEmptyView;
    /**
     * The adapter keeps this list object without a copy, so the same list is cleared and refilled
     * on each reply rather than replaced.
     */
    private final List<Map<String, String>> mRows = new ArrayList<>();
    private SimpleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_detail);
        String title = getIntent().getStringExtra("title");
        String name = getIntent().getStringExtra("name");
        // Both extras pass through CommonUtils.formatNull and are joined with a dash, e.g. 农业 and
        // 种植 give 农业-种植.
        setupActionBar(CommonUtils.formatNull(title) + "-" + CommonUtils.formatNull(name));

        mListView = (ListView) findViewById(R.id.lv_data_detail);
        mEmptyView = findViewById(R.id.tv_data_empty);
        // Each row map's "name" and "value" keys fill text1 and text2 of the system's two-line
        // item layout.
        mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2,
                new String[]{"name", "value"}, new int[]{android.R.id.text1, android.R.id.text2});
        mListView.setAdapter(mAdapter);

        // The request is sent once per creation, so a recreated screen asks again.
        getData(title, name);
    }

    private void setupActionBar(String title) {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(title);
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData(String title, String name) {
        // The two string resources are simply joined, so the detail path must continue exactly
        // where the base url ends.
        String url = getString(R.string.base_url) + getString(R.string.url_data_detail);
        Map<String, String> params = new HashMap<>();
        params.put("title", CommonUtils.formatNull(title));
        params.put("name", CommonUtils.formatNull(name));
        // One listener object goes to both the JSON handler and the error handler, so every
        // outcome, whatever its shape, reaches one of its three methods.
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Rows are cleared first, so an unsuccessful reply leaves the list empty instead
                // of showing the previous figures.
                mRows.clear();
                // success must be true; a reply without the flag counts as false.
                if (jObj != null && jObj.optBoolean("success", false)) {
                    JSONArray data = jObj.optJSONArray("data");
                    // A missing data array gives no rows, because the null test in the loop
                    // condition ends the loop at once.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        // Entries that are not objects are skipped. optString gives an empty
                        // string for a missing name or value.
                        if (item != null) {
                            Map<String, String> row = new HashMap<>();
                            row.put("name", item.optString("name"));
                            row.put("value", item.optString("value"));
                            mRows.add(row);
                        }
                    }
                } else if (jObj != null && !jObj.toString().equals("{}")) {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                showRows();
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                showRows();
                // An array reply is not read as rows. The previous rows stay and only the empty
                // view is refreshed.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                showRows();
                // On a network error the previous rows stay and only the list and the empty view
                // are refreshed.
                return false;
            }
        };
    }

    private void showRows() {
        mAdapter.notifyDataSetChanged();
        // The empty view shows exactly when mRows has no entries, e.g. after a successful reply
        // whose data array is empty.
        mEmptyView.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        // Set on every resume, so currActivity points here again after another screen was in
        // front.
        MainApplication.currActivity = this;
        super.onResume();
    }
}
