/*
 * Shows one of two HTML documents fetched from the server, chosen by the "title" extra of the
 * launching intent. onCreate sets the header through initTite and requests document type "005" for
 * PERSON_LOAN_INFO or "004" otherwise. getDataEdit shows the loading dialog, and the listener from
 * handleLoanResponse cancels it and renders the reply's data field as HTML into textView.
 */
package com.sybero.bsd.ui.activities.loanedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowCreditInfoActivity extends BaseActivity {

    private ActionTitleLayout actionTitleLayout;
    public final String TAG = LogUtils.makeLogTag(ShowCreditInfoActivity.class);
    private Dialog loading;
    private TextView textView;
    private TextView textViewDownInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_info_show);
        textView = (TextView) findViewById(R.id.textView2);
        textViewDownInfo = (TextView) findViewById(R.id.textViewDownInfo);
        String title = getIntent().getStringExtra("title");

        // The dialog must exist before getDataEdit, because that method calls loading.show() right
        // away.
        initDialog();

        // Any other value, including a missing extra, takes the else branch and loads type "004".
        if ("PERSON_LOAN_INFO".equals(title)) {
            initTite("个人征信查询书");
            getDataEdit("005");

        } else {
            initTite("客户告知函");
            getDataEdit("004");
        }



    }

    private void initDialog() {
        //加载对话框
        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        loading.setCancelable(false);
        // Consuming the first Back press, together with setCancelable(false), keeps the dialog up
        // until a response callback cancels it.
        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    private void getDataEdit(String type) {

        String url = getString(R.string.base_url) + getString(R.string.url_get_html_by);
        loading.show();
        Map<String, String> params = new HashMap<>();
        params.put("type", type);


        RequestManager.ExtendListener extListener = handleLoanResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
    }

    private RequestManager.ExtendListener handleLoanResponse() {

        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                loading.cancel();
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    // A reply whose success is false or missing leaves textView unchanged and
                    // shows no message; only the dialog is closed.
                    if (jObj.optBoolean("success", false)) {
                        // optString returns an empty string when data is absent, so the view then
                        // shows empty text.
                        textView.setText(Html.fromHtml(jObj.optString("data")));

                    }
                }

                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array replies and errors only close the dialog; the screen stays open with its
                // current text.
                loading.cancel();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                loading.cancel();
                return false;
            }
        };
    }

    private void initTite(String data) {

        // Looked up on each call; onCreate calls this once with the header chosen from the extra.
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setImgGone();
        actionTitleLayout.setTitleText(data);
    }
}
