/*
 * Central static gateway for network traffic. It owns one Volley queue and a bitmap-cached image
 * loader, holds the session id, and wraps each outgoing request with duplicate suppression, an
 * optional loading dialog and, for requests that need a login, an automatic re-login first. init
 * must run before any other call, because the queue, the image loader and the stored context are
 * all set there. Requests go through addRequest, which checks the fingerprint of the last sent
 * request and then either queues the request or hands it to reLogin, which posts a login and
 * re-adds the held request on success. The handlers built by getDefaultErrorHandler and
 * getJsonResponseHandler dismiss the shared dialog and clear the fingerprint, so the same request
 * may be sent again once an answer arrives.
 */
package com.sybero.bsd.io;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.LoadingActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

	/**
	 * Shared by every request and by the image loader; null until init runs.
	 */
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;
	// md5 of the last request's url and body
	private static String MD5Context = "";

	private static final String CLENTEVER = "clientver";

	public static final String TAG = LogUtils.makeLogTag(RequestManager.class);

	public final static String COOKIE_KEY = "Cookie";
	public final static String SET_COOKIE_KEY = "Set-Cookie";

	/**
	 * Value of the JSESSIONID cookie taken from a response; null means no session, which makes
	 * login-required DataRequests go through reLogin first.
	 */
	private static String sessionId;

	public final static String SESSION_COOKIE = "JSESSIONID";

	/**
	 * Stored by init and used for string resources and for starting activities from callbacks, so
	 * it must be set before any request or handler runs.
	 */
	private static Context context;

	/**
	 * Shared by addRequest and both handler factories; only the most recent dialog is tracked.
	 */
	private static Dialog loadingDialog;

	/** A callback listener to catch the response json result. */
	public static interface ExtendListener {
		boolean onJsonResponse(JSONObject json) throws JSONException;
		boolean onJsonArrayResponse(JSONArray jsonarr);
		boolean onError(VolleyError error);
	}

	private RequestManager() {
	}

	/**
	 * Creates the queue and sizes the image cache to a quarter of the app's memory class, in
	 * bytes: with a memory class of 64, 1024 * 1024 * 64 / 4 gives 16777216 bytes, a 16 MB cache.
	 */
	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		int cacheSize = 1024 * 1024 * memClass / 4;
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(
				cacheSize));
		RequestManager.context = context;
	}

	/**
	 * Hashes the bytes, read as a string in the platform charset, with SecurityUtil; a null or
	 * empty array yields an empty string instead of a hash, so a request with no body adds nothing
	 * to the fingerprint.
	 */
	public static String getMd5ByFile(byte[] jsonMd5) {

		String md5context = "";
		if (jsonMd5 != null && jsonMd5.length != 0) {
			String str = new String(jsonMd5);
			md5context = SecurityUtil.generateMD5(str);
		}

		return md5context;
	}

	/**
	 * Queues a request, optionally behind a loading dialog on the current activity that the user
	 * may or may not cancel. Cancelling the dialog cancels everything under the tag and calls the
	 * request's own error listener with a blank VolleyError, so callers see cancellation as an
	 * error.
	 */
	public static void addRequest(final Request<?> request, Object tag,
			boolean showLoading, boolean canCancle) {
		if (showLoading) {
			// Only one dialog reference is kept, attached to the current activity. A later call
			// with showLoading replaces it and dismisses the previous one.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadingDialog = DialogUtils.createLoadingDialog(
					MainApplication.currActivity, "请稍后");
			loadingDialog.show();
			loadingDialog.setCancelable(canCancle);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mRequestQueue.cancelAll(tag);
					VolleyError error = new VolleyError();
					request.getErrorListener().onErrorResponse(error);
				}
			});
		}
		// drop the request if url and body equal the last one
		String newMD5Context = "";
		// The fingerprint is the url hash followed by the body hash; if getBody throws, it stays
		// empty and the duplicate check below lets the request through.
		try {
			newMD5Context = getMd5ByFile(request.getUrl().getBytes())
					+ getMd5ByFile(request.getBody());
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		// A request is dropped only when the stored fingerprint is non-empty and equal to the new
		// one; since the handlers and reLogin clear it, this blocks an identical resend while the
		// first one is still unanswered. Any different request overwrites the fingerprint.
		if (!(MD5Context == null || !MD5Context.equals(newMD5Context) || MD5Context
				.length() == 0)) {
			// The dialog was shown above, before the check, so it is closed again when the request
			// is dropped.
			if (showLoading) {
				loadingDialog.dismiss();
			}
			return;
		}
		MD5Context = newMD5Context;
		if (tag != null) {
			request.setTag(tag);
		}

		// Without a session, a DataRequest that needs login is held and sent only after reLogin
		// succeeds; all other requests go straight to the queue.
		if (null == sessionId && request instanceof DataRequest
				&& ((DataRequest) request).isLoginRequired()) {
			reLogin(request, tag);
		} else {
			mRequestQueue.add(request);
			if (request instanceof DataRequest) {
				LogUtils.LOGD(
						TAG,
						"Request in queue - " + tag + " \r\n- url : "
								+ request.getUrl() + " \r\n - params: "
								+ ((DataRequest) request).getParams());

			}
		}

	}

	/**
	 * Begin the request with tag.
	 * 
	 * @param request
	 *            data request created for send.
	 * @param tag
	 *            the tag cancel specify request.
	 */
	public static void addRequest(final Request<?> request, Object tag) {

		// cancel the request if url and body equal the last one
		String newMD5Context = "";
		try {
			newMD5Context = getMd5ByFile(request.getUrl().getBytes())
					+ getMd5ByFile(request.getBody());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the overload with a dialog, a duplicate here is also marked cancelled in Volley
		// before returning, and any exception while building the fingerprint is caught rather than
		// only AuthFailureError.
		if (MD5Context == null || !MD5Context.equals(newMD5Context)
				|| MD5Context.length() == 0) {
			MD5Context = newMD5Context;
		} else {
			request.cancel();
			return;
		}

		if (tag != null) {
			request.setTag(tag);
		}

		if (null == sessionId && request instanceof DataRequest
				&& ((DataRequest) request).isLoginRequired()) {
			reLogin(request, tag);
		} else {
			mRequestQueue.add(request);
			if (request instanceof DataRequest) {
				LogUtils.LOGD(
						TAG,
						"Request in queue - " + tag + " \r\n- url : "
								+ request.getUrl() + " \r\n - params: "
								+ ((DataRequest) request).getParams());

			}
		}

	}

	/**
	 * Builds the Cookie header with the session first: for sessionId "abc" and an existing Cookie
	 * "a=b", the header becomes "JSESSIONID=abc; a=b". The client version header is added on every
	 * call, with or without a session.
	 */
	public static void addSessionCookie(Map<String, String> headers) {
		if (sessionId != null && sessionId.length() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(SESSION_COOKIE);
			builder.append("=");
			builder.append(sessionId);
			if (headers.containsKey(COOKIE_KEY)) {
				builder.append("; ");
				builder.append(headers.get(COOKIE_KEY));
			}
			headers.put(COOKIE_KEY, builder.toString());
		}
		headers.put(CLENTEVER, context.getString(R.string.app_client));
	}

	/**
	 * Relogin with cached username and psw.
	 * 
	 * @param request
	 *            the data request to be sent after login successfully.
	 */
	private static void reLogin(final Request<?> request, final Object tag) {
		// Credentials come from the private "cache" preferences, while the branch taken depends on
		// whether CommonUtils.readStringFromCache finds a password.
		SharedPreferences preferences = MainApplication.getContext()
				.getSharedPreferences("cache",
						Activity.MODE_PRIVATE);

		// With a cached password, the mobile number and password are posted to the login url;
		// otherwise only the cached openId is posted to the single sign-on url.
		if (CommonUtils.isNotBlank(CommonUtils.readStringFromCache("password"))) {
			String requestUrl = context.getString(R.string.base_url)
					+ context.getString(R.string.url_login);

			Map<String, String> postParams = new HashMap<String, String>();
			String userMobile = preferences.getString("mobile", "");
			String psw = preferences.getString("password",
					SecurityUtil.generateMD5(""));
			if (userMobile.length() != 0 && psw.length() == 0) {
			}
			postParams.put("mobile", userMobile);
			postParams.put("password", psw);

			LoginRequest loginRequest = new LoginRequest(Request.Method.POST,
					requestUrl, postParams, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							LogUtils.LOGD(TAG, response);
							if (null == response) {
								LogUtils.LOGE(TAG, "Communication error!");
								ToastUtils.showShortToast(R.string.server_error);
							} else {
								try {
									JSONObject jObj = new JSONObject(response);

									// On success the fingerprint is cleared so that the held
									// request, passed back through the two-argument addRequest, is
									// not dropped as a repeat of itself; DataRequest.sentTimes is
									// also reset here, which the openId branch below does not do.
									if (jObj.optBoolean("success")) {
										DataRequest.sentTimes = 0;
										MD5Context = ""; // the held request is sent again, not dropped as a repeat
										addRequest(request, tag);
									} else if (jObj.has("responseCode")) {
										MD5Context = "";
										request.getErrorListener().onErrorResponse(new VolleyError());
										if (31 == jObj.optInt("responseCode")) {
		                                	//其他页面
		                                	if(MainApplication.currActivity.getClass() != LoginActivity.class
		                                			&& MainApplication.currActivity.getClass() != LoadingActivity.class){
		                                		 Intent intent = new Intent(RequestManager.context, MainMenuActivity.class);
		                                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                                         MainApplication.startCode = "NoPassword";
		                                         RequestManager.context.startActivity(intent);
		                                	}else{//登录页面 或 开启界面
		                                		MainApplication.removeUserCache();
		                                	}
		                                }else{
		                                	MainApplication.removeUserCache();
		                                }
									} else {
										ToastUtils
												.showShortToast(R.string.unexpect_response);
									}
								} catch (JSONException e) {
									LogUtils.LOGE(TAG,
											"Failed to parse the login response.");
									ToastUtils
											.showShortToast(R.string.unexpect_response);
								}
							}
						}
					}, getDefaultErrorHandler(context));

			// Login requests bypass addRequest, so they get no fingerprint check and no dialog.
			mRequestQueue.add(loginRequest);
		} else {
			String requestUrl = context.getString(R.string.base_url)
					+ context.getString(R.string.url_sso_log);

			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("openId", CommonUtils.readStringFromCache("openId"));

			LoginRequest loginRequest = new LoginRequest(Request.Method.POST,
					requestUrl, postParams, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							LogUtils.LOGD(TAG, response);
							if (null == response) {
								LogUtils.LOGE(TAG, "Communication error!");
								ToastUtils.showShortToast(R.string.server_error);
							} else {
								try {
									JSONObject jObj = new JSONObject(response);

									if (jObj.optBoolean("success")) {
										MD5Context = ""; // the held request is sent again, not dropped as a repeat
										addRequest(request, tag);
									} else if (jObj.has("responseCode")) {
										MD5Context = "";
										request.getErrorListener().onErrorResponse(new VolleyError());
										if (31 == jObj.optInt("responseCode")) {
		                                	//其他页面
		                                	if(MainApplication.currActivity.getClass() != LoginActivity.class
		                                			&& MainApplication.currActivity.getClass() != LoadingActivity.class){
		                                		 Intent intent = new Intent(RequestManager.context, MainMenuActivity.class);
		                                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                                         MainApplication.startCode = "NoPassword";
		                                         RequestManager.context.startActivity(intent);
		                                	}else{//登录页面 或 开启界面
		                                		MainApplication.removeUserCache();
		                                	}
		                                }else{
		                                	MainApplication.removeUserCache();
		                                }
									} else {
										ToastUtils
												.showShortToast(R.string.unexpect_response);
									}
								} catch (JSONException e) {
									LogUtils.LOGE(TAG,
											"Failed to parse the login response.");
									ToastUtils
											.showShortToast(R.string.unexpect_response);
								}
							}
						}
					}, getDefaultErrorHandler(context));

			mRequestQueue.add(loginRequest);
		}
	}

	/**
	 * Get the default error handler to handler request exceptions.
	 * 
	 * @param context
	 *            the activity context.
	 * @return ErrorListener with default handling.
	 */
	public static Response.ErrorListener getDefaultErrorHandler(final Context context) {
		// Default handler without an extension listener, so errors only lead to the toast logic.
		return getDefaultErrorHandler(context, null);
	}

	/**
	 * Get the default error handler to handler request exceptions.
	 * 
	 * @param context
	 *            the activity context.
	 * @param extendErrorListener
	 *            the extend error handler to do something if the error should
	 *            be handled extra.
	 * @return ErrorListener with default handling.
	 */
	public static Response.ErrorListener getDefaultErrorHandler(final Context context,
			ExtendListener extendErrorListener) {
		final ExtendListener extendListener = extendErrorListener;
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog is dismissed only while its owning activity is alive; if dismissal
				// throws, the handler returns at once without clearing the fingerprint or
				// reporting anything.
				if (loadingDialog != null) {
					Activity dOwnerActivity = loadingDialog.getOwnerActivity();
					if (dOwnerActivity != null && !dOwnerActivity.isFinishing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							return;
						}
					}
				}
				// Clearing the fingerprint lets the same request be sent again after it fails.
				MD5Context = "";

				NetworkResponse networkResponse = error.networkResponse;
				if (null != networkResponse && null != networkResponse.data) {
					// A 409 response with a body ends handling silently: neither the extension
					// listener nor the toast runs.
					switch (networkResponse.statusCode) {
					case 409:
						return;
					default:
						break;
					}
				}
				// The message follows the error class; network and timeout errors share one text,
				// and anything not listed keeps the unknown-error text.
				String msg = context.getString(R.string.unknown_error);

				if (error instanceof NetworkError) {
					msg = context.getString(R.string.network_error);
				} else if (error instanceof ServerError) {
					msg = context.getString(R.string.server_error);
				} else if (error instanceof TimeoutError) {
					msg = context.getString(R.string.network_error);
				} else if (error instanceof AuthFailureError) {
					msg = context.getString(R.string.auth_fail);
					MD5Context = "";
				}

				// An extension listener returning true consumes the error; otherwise a toast
				// shows, but only when the error carries a network response, so an error with none
				// shows nothing.
				if (null == extendListener
						|| false == extendListener.onError(error)) {
					if (null != networkResponse)
						ToastUtils.showShortToast(msg);
				}
			}
		};

	}

	/**
	 * Get the session cookies and cache for further data request.
	 * 
	 * @param headers
	 *            the returned headers of response.
	 */
	public static void getSessionCookies(Map<String, String> headers) {
		// Takes the session id from the part after "=" in the segment naming JSESSIONID, so
		// "JSESSIONID=abc; Path=/" yields "abc". If several segments match, the last one wins.
		if (headers.containsKey(SET_COOKIE_KEY)
				&& headers.get(SET_COOKIE_KEY).contains(SESSION_COOKIE)) {
			String cookie = headers.get(SET_COOKIE_KEY);
			if (cookie.length() > 0) {
				String[] splitCookie = cookie.split(";");
				for (int i = 0; i < splitCookie.length; i++) {
					if (splitCookie[i].contains(SESSION_COOKIE)) {
						sessionId = splitCookie[i].split("=")[1];
					}
				}
			}
		}
	}

	/**
	 * Clears the session first so that, for a DataRequest that requires login, the re-add goes
	 * through reLogin; the request keeps its existing tag.
	 */
	public static void reLoginAndSend(final Request<?> request) {
		resetSession();
		LogUtils.LOGD(TAG,
				"Session expired, try to relogin and resend the data request.");
		addRequest(request, request.getTag());
	}

	public static void resetSession() {
		sessionId = null;
	}

	public static void cancelRequest(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	/**
	 * Builds a success listener that closes the shared dialog, clears the fingerprint and passes
	 * the parsed JSON to exListener. exListener is called on every path past the dialog step, so
	 * it must be non-null, and its boolean results are ignored.
	 */
	public static Response.Listener<String> getJsonResponseHandler(
			final ExtendListener exListener, final CommonUtils.ALERT_TYPE alertType) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (loadingDialog != null) {
					Activity dOwnerActivity = loadingDialog.getOwnerActivity();
					if (dOwnerActivity != null && !dOwnerActivity.isFinishing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							return;
						}
					}
				}
				MD5Context = "";

				JSONObject jObj = null;
				// A null response reaches the listener as a null JSONObject.
				if (response == null) {
					try {
						exListener.onJsonResponse(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						LogUtils.LOGD(TAG, "Response: " + response);
						// If parsing fails, an alert of the given type is shown and jObj stays
						// null, so the listener below is still called, with null.
						jObj = new JSONObject(response);
					} catch (JSONException e) {
						LogUtils.LOGE(TAG, "Invalid Json response.");
						CommonUtils
								.showAlert(alertType, R.string.data_error);
					}
					try {
						// Response code 31 outside the login and loading screens is reported
						// through onError with a blank VolleyError, then the main menu starts with
						// startCode "NoPassword"; on those two screens, and for any other code,
						// the object goes to onJsonResponse.
						if (jObj != null && 31 == jObj.optInt("responseCode")) {
		                	//其他页面
		                	if(MainApplication.currActivity.getClass() != LoginActivity.class
		                			&& MainApplication.currActivity.getClass() != LoadingActivity.class){
		                		VolleyError error = new VolleyError();
		            			exListener.onError(error);
		                		 Intent intent = new Intent(RequestManager.context, MainMenuActivity.class);
		                         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                         MainApplication.startCode = "NoPassword";
		                         RequestManager.context.startActivity(intent);
		                	}else{//登录页面 或 开启界面
		                		exListener.onJsonResponse(jObj);
		                	}
		                }else{
		                	exListener.onJsonResponse(jObj);
		                }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};
	}

}
