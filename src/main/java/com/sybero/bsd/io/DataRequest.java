/*
 * Volley string request that adds the session cookie header through RequestManager and makes a
 * single 60-second attempt, with Volley retries off. On an auth failure while logged in, it asks
 * RequestManager to log in again and resend it, up to MAX_SENT_TIMES attempts counted in one
 * static counter. A response or a final error counts down the owning LoadTask, so that task can
 * stop waiting.
 */
package com.sybero.bsd.io;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sybero.bsd.app.MainApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataRequest extends StringRequest {

    protected boolean loginRequired;
    protected LoadTask task;

    protected Response.Listener<String> listener;
    protected final Map<String, String> params;

    protected static final int MAX_SENT_TIMES = 3;
    /**
     * Static, so all DataRequest instances in the process share the same attempt budget.
     */
    public static int sentTimes = 0;

    public DataRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        this(url, listener, errorListener, false);
    }

    public DataRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        this(method, url, listener, errorListener, false);
    }

    public DataRequest(String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener, boolean loginRequired) {
        this(Method.GET, url, listener, errorListener, loginRequired);
    }

    public DataRequest(int method, String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener, boolean loginRequired) {
        // Without params, getParams returns null and Volley sends no form body.
        this(method, url, null, listener, errorListener, loginRequired);
    }

    public DataRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
            Response.ErrorListener errorListener, boolean loginRequired) {
        super(method, url, listener, errorListener);
        this.params = params;
        this.loginRequired = loginRequired;
        this.listener = listener;
        // Timeout of 60000 ms, zero retries and a backoff of 1.0 mean one attempt per send. Any
        // resend happens only through reLoginAndSend.
        setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0f));
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default headers are an empty map that cannot be changed, so a mutable map
        // replaces it before the cookie is added.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        RequestManager.addSessionCookie(headers);
        return headers;
    }

    public LoadTask getTask() {
        return task;
    }

    public void setTask(LoadTask task) {
        this.task = task;
    }

    @Override
    protected void deliverResponse(String response) {
        // The task is counted down before the listener runs. Cancelled tasks are skipped.
        if (task != null && !task.isCancelled()) {
            task.countDown();
        }

        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // Each auth failure while logged in uses up one shared attempt. For example, with
        // sentTimes at 2 this failure raises it to 3 and resends; the next failure goes to the
        // normal error path. The retry branch returns without counting down the task.
        if(error instanceof AuthFailureError && MainApplication.isLogin()){
            if(sentTimes<MAX_SENT_TIMES){
                sentTimes++;
                RequestManager.reLoginAndSend(this);
                super.deliverError(error);
                return;
            }
        }
        if (task != null && !task.isCancelled()) {
            task.countDown();
        }
        super.deliverError(error);
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }
}
