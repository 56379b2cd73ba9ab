/*
 * Pushes native results to the H5 page. Each method logs, then sends one H5Event with a data
 * string through H5Bridge on the web view the host returns at that moment. Most sends pass a null
 * callback, so any reply from the page is ignored. Only onBack waits for a reply and forwards it
 * through a ResultCallback.
 */
package com.webank.mbank.ccs.handler;

import com.webank.mbank.ccs.CssLog;
import com.webank.mbank.ccs.handler.result.AudioResult;
import com.webank.mbank.ccs.handler.result.ErrorMessage;
import com.webank.mbank.ccs.handler.result.PhotoResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向H5推送事件
 */

public class H5Notifier {
	private ActivityCallback host;

	public H5Notifier(ActivityCallback callback) {
		this.host = callback;
	}

	// 上传图片成功
	public void onPhotoUploadFinish(PhotoResult photoResult) {
		CssLog.debug("NativeJsHandler", "NativeCallH5:photo_upload_finish(图片上传完成):" + photoResult.getData());
		// The null is cast only to choose a callHandler overload, and with no callback any page
		// reply is dropped.
		H5Bridge.callHandler(host.getWebView(), H5Bridge.H5Event.photo_upload_finish, photoResult.getData(), (H5Bridge.H5JsonCallback) null);
	}
 
	// 图片选取成功
	public void onPhotoPickFinish(PhotoResult photoResult) {
		CssLog.debug("NativeJsHandler", "NativeCallH5:photo_pick_finish(图片选择完成):" + photoResult.getDescription());
		H5Bridge.callHandler(host.getWebView(), H5Bridge.H5Event.photo_pick_finish, photoResult.getData(), (H5Bridge.H5JsonCallback) null);
	}

	// 语音播放消息
	public void onVoicePlayingMsg(ErrorMessage errorMessage) {
		// Code 0 is logged as finished and any other code as an error; only the data string is
		// sent to the page.
		CssLog.debug("NativeJsHandler", "NativeCallH5:voice_playing_msg(播放录音:"
				+ (errorMessage.getCode() == 0 ? "完成)" : "出错)") + ",msg=" + errorMessage);
		H5Bridge.callHandler(host.getWebView(), H5Bridge.H5Event.voice_playing_msg, errorMessage.getData(), (H5Bridge.H5Callback) null);
	}

	// 语音上传成功
	public void onVoiceUploadFinish(AudioResult audioResult) {
		CssLog.debug("NativeJsHandler", "NativeCallH5:voice_upload_finish(语音上传完成):" + audioResult.getData());
		H5Bridge.callHandler(host.getWebView(), H5Bridge.H5Event.voice_upload_finish, audioResult.getData(), (H5Bridge.H5JsonCallback) null);
	}

	// 语音下载完成
	public void onVoiceDownloadFinish(AudioResult audioResult) {
		CssLog.debug("NativeJsHandler", "NativeCallH5:voice_download_finish(语音下载完成):" + audioResult.getData());
		H5Bridge.callHandler(host.getWebView(), H5Bridge.H5Event.voice_download_finish, audioResult.getData(), (H5Bridge.H5JsonCallback) null);
	}

	// 录音消息
	public void onVoiceRecordingMsg(ErrorMessage errorMessage) {
		CssLog.debug("NativeJsHandler", "NativeCallH5:voice_recording_msg(录音:"
				+ (errorMessage.getCode() == 0 ? "完成)" : "出错)") + ",msg=" + errorMessage.getMsg());
		H5Bridge.callHandler(host.getWebView(), H5Bridge.H5Event.voice_recording_msg, errorMessage.getData(), (H5Bridge.H5Callback) null);
	}

	// 设置音量
	public void setVolume(int volume) {
		CssLog.debug("NativeJsHandler", "NativeCallH5:set_volume(设置音量到H5):" + volume);
		// The payload is built as text, so volume 80 gives {"volume":80}.
		H5Bridge.callHandler(host.getWebView(), H5Bridge.H5Event.set_volume, "{\"volume\":" + volume + "}", (H5Bridge.H5JsonCallback) null);
	}

	// 将返回操作交给H5处理
	public void onBack(BackType backType, final ResultCallback<Boolean> callback) {
		CssLog.debug("NativeJsHandler", "NativeCallH5:on_back(将返回操作交给H5):" + backType.name());
		// Only by_h5 asks the page. For any other type nothing is sent and callback never runs, so
		// the caller must handle those types itself.
		if (backType == BackType.by_h5) {
			H5Bridge.callHandler(host.getWebView(), H5Bridge.H5Event.on_back, "{}", new H5Bridge.H5JsonCallback() {
				@Override
				public void onCallBack(JSONObject jsonObject) {
					super.onCallBack(jsonObject);

					try {
						// The reply must hold a value in process that can be read as a boolean, or
						// the callback is skipped. A null callback is allowed and also skipped.
						boolean process = jsonObject.getBoolean("process");
						if (callback != null) {
							callback.onResult(process);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// 完成录音
	public void onVoiceRecordFinish(AudioResult audioResult) {
		CssLog.debug("NativeJsHandler", "NativeCallH5:voice_record_finish(完成录音到H5):" + audioResult.getData());
		H5Bridge.callHandler(host.getWebView(), H5Bridge.H5Event.voice_record_finish, audioResult.getData(), (H5Bridge.H5Callback) null);
	}

	// 图片下载完成
	public void onPhotoDownloadFinish(PhotoResult photoResult) {
		CssLog.debug("NativeJsHandler", "NativeCallH5:photo_download_finish(图片下载完成到H5):" + photoResult.getData());
		H5Bridge.callHandler(host.getWebView(), H5Bridge.H5Event.photo_download_finish, photoResult.getData(), (H5Bridge.H5Callback) null);
	}
}
