/*
 * Sends one request through RequestManager to a fixed host string and tags it with TAG. Only
 * failures are reported: on success the body is just logged. On error, the error is logged and
 * onCheckInteractionError() is called on the listener given to the constructor.
 */
package com.sybero.bsd.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.InteractionManagerListener;

public class InteractionManager {
	public static final String TAG = InteractionManager.class.getSimpleName();

	private Context context;
	private InteractionManagerListener listener;

	public InteractionManager(Context context, InteractionManagerListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	public void checkInteraction() {
		DataRequest request = new DataRequest("www.baidu.com", onInteractionResponse(), onInteractionError());
		RequestManager.addRequest(request, TAG);
	}

	private Response.Listener<String> onInteractionResponse() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.LOGD(TAG, response);
			}
		};
	}
	
	private Response.ErrorListener onInteractionError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.LOGE(TAG, error.toString());
				// The listener may be null, in which case the error is only logged.
				if(null != listener) {
					listener.onCheckInteractionError();
				}
			}
		};
	}
}
