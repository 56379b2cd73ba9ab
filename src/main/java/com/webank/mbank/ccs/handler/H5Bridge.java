/*
 * Sends named events from native code to the H5 page through a BridgeWebView, passing each
 * H5Event's name with a data string and an optional reply callback. The two overloads differ only
 * in callback type, so a caller passing null must cast it to pick one.
 */
package com.webank.mbank.ccs.handler;

import com.webank.mbank.ccs.CssLog;
import com.webank.mbank.web.webview2.BridgeWebView;
import com.webank.mbank.web.webview2.CallBackFunction;
import com.webank.mbank.web.webview2.JsonCallBackFunction;

import org.json.JSONObject;

/**
 * 用来向H5发送事件
 */

public class H5Bridge {
	public static void callHandler(BridgeWebView webView, H5Event event, String data, H5Callback callBackFunction) {
		webView.callHandler(event.name, data, callBackFunction);
	}

	public static void callHandler(BridgeWebView webView, H5Event event, String data, H5JsonCallback callBackFunction) {
		webView.callHandler(event.name, data, callBackFunction);
	}


	public static abstract class H5Callback implements CallBackFunction {}
	public static abstract class H5JsonCallback extends JsonCallBackFunction {
		/**
		 * The default reply handling only logs, and subclasses call it through super before
		 * reading the reply.
		 */
		@Override
		public void onCallBack(JSONObject jsonObject) {
			CssLog.info("H5JsonCallBack", "h5 return data =s");
		}
	}

	// 要向h5发送的事件定义
	public enum H5Event {
		/**
		 * Some names the page sees differ from the constant names: voice_record_finish goes out as
		 * recording_finish, voice_playing_msg as playing_message and voice_recording_msg as
		 * recording_message.
		 */
		on_back("on_back")
		, set_volume("set_volume")
		, voice_upload_finish("voice_upload_finish")
		, voice_record_finish("recording_finish")
		, photo_pick_finish("photo_pick_finish")
		, voice_download_finish("voice_download_finish")
		, photo_upload_finish("photo_upload_finish")
		, voice_playing_msg("playing_message")
		, voice_recording_msg("recording_message")
		, photo_download_finish("photo_download_finish")
		;

		public String name;
		H5Event(String name) {
			this.name = name;
		}
	}
}
