/*
 * Receives WeChat SDK callbacks after the app starts a login or share. The launching intent is
 * handed to the SDK, which calls back into onResp. Successful authorisation codes go to
 * MainApplication listeners, with a repeat of the last code suppressed, while cancel and failure
 * show a toast.
 */
package com.sybero.bsd_sybero.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private String oldCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// handleIntent parses the intent that started this activity and calls onReq or onResp on
		// this handler.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);

		Log.i("savedInstanceState", " sacvsa" + api.handleIntent(getIntent(), this));
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		SendAuth.Resp newResp = null;
		if (resp instanceof SendAuth.Resp) {
			newResp = (SendAuth.Resp) resp;
			Log.i("newRespnewResp", "   code received");
		}

		// Denied authorisation is only logged, user cancel and other errors show a toast, and
		// success may carry a login code.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Log.i("savedInstanceState",
						"发送取消"
								+ "ERR_AUTH_DENIED"
								+ "ERR_AUTH_DENIED"
								+ "ERR_AUTH_DENIED");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// 发送取消
				Log.i("savedInstanceState", "发送取消"
						+ "ERR_USER_CANCEL");
				ToastUtils.showShortToast("取消");
				break;
			case BaseResp.ErrCode.ERR_OK:
				// 发送成功
				Log.i("savedInstanceState", "发送成功"
						+ "ERR_OK" + "ERR_OK");
				// 分享成功的回调不是授权结果，不带code
				if (!(resp instanceof SendAuth.Resp)) {
					break;
				}
				newResp = (SendAuth.Resp) resp;
				// 与上次的code相同时不再通知
				if (CommonUtils.isBlank(oldCode)) {
					oldCode = newResp.code;
				} else if (oldCode.equals(newResp.code)) {
					return;
				} else {
					oldCode = newResp.code;
				}
				// Registered listeners receive the code that was just stored.
				MainApplication.notifyListeners(oldCode);
				break;
			default:
				Log.i("savedInstanceState", "发送返回"
						+ "break" + "break" + "break");
				ToastUtils.showShortToast("失败");
				break;
		}
		// Closes this entry activity for every outcome except the duplicate-code return.
		finish();
	}
}
