/*
 * Sends a Volley string request whose form body is the given parameter map, and decodes the reply
 * body to text. Through RequestManager's static helpers, getHeaders attaches the stored session
 * cookie to the outgoing request, and parseNetworkResponse stores the cookie from the reply. Only
 * after parsing does deliverResponse pass the decoded text to the listener.
 */
package com.sybero.bsd.io;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A form request for the login calls. The reply's Set-Cookie JSESSIONID is handed to
 * RequestManager, which sends it with every later DataRequest, so the session is kept.
 */
public class LoginRequest extends Request<String> {

	private final Response.Listener<String> mListener;
	private final Map<String, String> mParams;

	public LoginRequest(int method, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mParams = params;
		// One try only, so a slow login is never posted twice.
		setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0f));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		// Volley's base headers are an immutable empty map, so a fresh HashMap is made before the
		// session cookie is put in.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		RequestManager.addSessionCookie(headers);
		return headers;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The cookie is taken from the reply headers before the body is decoded, on every reply
		// that reaches parsing.
		RequestManager.getSessionCookies(response.headers);
		String result;
		try {
			result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// If the declared charset is not supported, the bytes are decoded with the platform
			// default charset instead.
			result = new String(response.data);
		}
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// A null listener drops the result without error.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
