/*
 * Shows one of four server-hosted report pages in a WebView, picked by a row of tabs. onCreate
 * finds the views, configures the WebView, turns the global MainApplication.selectItem into a tab
 * index in spinnerSelect, and then calls loadUrl. loadUrl builds the page address from that index,
 * copies the app's session cookie into the WebView cookie store, shows the loading dialog and
 * loads the page with no-cache and client headers. The WebViewClient ends the loading state when
 * the page finishes or fails. A tab click changes spinnerSelect and the tab highlight, then calls
 * loadUrl again.
 */
package com.sybero.bsd.ui.activities;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.widget.WebViewForSwipeRefresh;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 数据统计
 * 
 */
public class StatisticsActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * WebView subclass placed inside the swipe layout; the touch listener set in initWebView keeps
	 * parent views from taking its gestures.
	 */
	private WebViewForSwipeRefresh webview;


	private Dialog loadingDialog;
	private SwipeRefreshLayout swipeLayout;

	/**
	 * Report tabs; onClick marks the clicked one selected and clears the other three.
	 */
	private TextView asset, loan, financing, market;

	/**
	 * Address of the report last requested; loadUrl sets it from getUrl.
	 */
	private String url="";

	private boolean isConnectFailed = false;
	/**
	 * Current report index, 0 to 3, passed to getUrl: 0 deposit, 1 loan, 2 financing, 3 market.
	 */
	private int spinnerSelect = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_statistics);
		initView();
		initWebView();


		// Maps the global selection to a tab index: 1 to 0, 2 to 1, 3 to 2, 5 to 3; any other
		// value, such as 4, falls back to the asset tab.
		switch (MainApplication.selectItem) {
			case 1:
				spinnerSelect = 0;
				asset.setSelected(true);
				break;
			case 2:
				spinnerSelect = 1;
				loan.setSelected(true);
				break;
			case 3:
				spinnerSelect = 2;
				financing.setSelected(true);
				break;
			case 5:
				spinnerSelect = 3;
				market.setSelected(true);
				break;
			default:
				spinnerSelect = 0;
				asset.setSelected(true);
				break;
		}

		// Must follow initView and the switch, because it uses loadingDialog and spinnerSelect.
		loadUrl();
		initListern();

		initStyle();

	}


	/**
	 * Hides the market tab and its divider, so three tabs stay visible.
	 */
	private void initStyle(){
		findViewById(R.id.market_v_line).setVisibility(View.GONE);
		findViewById(R.id.market).setVisibility(View.GONE);
	}


	private void initListern() {
		asset.setOnClickListener(this);
		loan.setOnClickListener(this);
		financing.setOnClickListener(this);
		market.setOnClickListener(this);
	}

	/**
	 * Appends the report path for the index to base_url, e.g. 1 gives base_url plus
	 * /mobile/loanReport.htm; an index outside 0 to 3 returns an empty string.
	 */
	public String getUrl(int position){
		String currentUrl = "";
		switch (position) {
			case 0:
				currentUrl = getString(R.string.base_url)
						+ "/mobile/depositReport.htm";
				break;
			case 1:
				currentUrl = getString(R.string.base_url)
						+ "/mobile/loanReport.htm";
				break;
			case 2:
				currentUrl = getString(R.string.base_url)
						+ "/mobile/finaReport.htm";
				break;
			case 3:
				currentUrl = getString(R.string.base_url)
						+ "/mobile/marketReport.htm";
				break;
			default:
				break;
		}
		return currentUrl;
	}

	private void loadUrl() {
		url = getUrl(spinnerSelect);

		// ----- 注入cookie -----
		synCookies(url);

		Map<String, String> noCacheHeaders = new HashMap<String, String>(2);
		noCacheHeaders.put("Pragma", "no-cache");
		noCacheHeaders.put("Cache-Control", "no-cache");
		noCacheHeaders.put("mobileModel", "android");
		try {
			PackageInfo pkgInfor = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			noCacheHeaders.put("mobileVersion", pkgInfor.versionCode + "");
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the mobileVersion header is left out and the page still
			// loads.
			e.printStackTrace();
		}

		// Shown before the load starts; finishLoad dismisses it when the WebViewClient reports
		// finish or error.
		loadingDialog.show();

		webview.loadUrl(url, noCacheHeaders);
	}

	/**
	 * 同步一下cookie
	 */
	private void synCookies(String url) {
		// Clears every WebView cookie, then sets only the session cookie for this url. Each load
		// therefore drops cookies that earlier pages left behind. Each sync pushes the change to
		// storage.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		Map<String, String> headers = new HashMap<String, String>();
		// RequestManager is expected to fill the "Cookie" entry, which is then handed to the
		// WebView cookie store for the report url.
		RequestManager.addSessionCookie(headers);
		cookieManager.setCookie(url, headers.get("Cookie"));
		CookieSyncManager.getInstance().sync();
	}

	@SuppressWarnings({ "deprecation", "unused" })
	private void initWebView() {

		WebSettings webSettings = webview.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// Caching is off so each tab switch fetches current figures; this matches the no-cache
		// request headers.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(false);

		this.webview.getSettings().setUseWideViewPort(true); // 设置此属性，可任意比例缩放

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Exposes JsInterface to page JavaScript under the name "appInterface".
		webview.setWebChromeClient(new MInjectedChromeClient("appInterface",
				JsInterface.class));
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setBackgroundColor(Color.TRANSPARENT);

		// Both callbacks call finishLoad, so a failed load also hides the dialog and stops the
		// refresh spinner.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				finishLoad();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				finishLoad();

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		webview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent ev) {
				// Stops the parent SwipeRefreshLayout from intercepting on every touch; returning
				// false lets the WebView itself handle scrolling.
				WebView webView = (WebView) v;
				// 通知不让父视图拦截touch时间
				webView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

	}

	/**
	 * Checking isShowing makes repeated calls harmless, which matters when both the error and
	 * finish callbacks fire for one load.
	 */
	private void finishLoad() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		swipeLayout.setRefreshing(false);

	}

	/**
	 * Its onFinish body is empty, so page calls to it have no effect.
	 */
	static class JsInterface {
		public static void onFinish(WebView webView, String value, String isclose) {

		}
	}

	class MInjectedChromeClient extends InjectedChromeClient {
		public MInjectedChromeClient(String injectedName, Class injectedCls) {
			super(injectedName, injectedCls);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	private void initView() {
		webview = (WebViewForSwipeRefresh) this.findViewById(R.id.webview);

		asset = (TextView) this.findViewById(R.id.asset);
		loan = (TextView) this.findViewById(R.id.loan);
		financing = (TextView) this.findViewById(R.id.financing);
		market = (TextView) this.findViewById(R.id.market);
		loadingDialog = DialogUtils.createLoadingDialog(this, "正在加载...");

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// The pull gesture is disabled, so the listener below runs only if the layout is enabled
		// again.
		swipeLayout.setEnabled(false);

		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Reloads the current address without the custom headers or a new cookie
						// sync.
						webview.loadUrl(webview.getUrl());
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each branch sets the index, highlights only its own tab and reloads through loadUrl.
		switch (v.getId()) {
			case R.id.asset:
				spinnerSelect = 0;
				asset.setSelected(true);
				loan.setSelected(false);
				financing.setSelected(false);
				market.setSelected(false);
				loadUrl();
				break;
			case R.id.loan:
				spinnerSelect = 1;
				asset.setSelected(false);
				loan.setSelected(true);
				financing.setSelected(false);
				market.setSelected(false);
				loadUrl();
				break;
			case R.id.financing:
				spinnerSelect = 2;
				asset.setSelected(false);
				loan.setSelected(false);
				financing.setSelected(true);
				market.setSelected(false);
				loadUrl();
				break;
			case R.id.market:
				spinnerSelect = 3;
				asset.setSelected(false);
				loan.setSelected(false);
				financing.setSelected(false);
				market.setSelected(true);
				loadUrl();
				break;

			default:
				break;
		}
	}

}
