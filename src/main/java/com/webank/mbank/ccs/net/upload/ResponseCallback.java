/*
 * Carries an upload outcome from a worker thread to the main thread. HttpWrap calls postSuccess,
 * postError or reportError. Each call packs the result into a Message for a Handler bound to the
 * main Looper, which then calls onSuccess or onFailure there.
 */
package com.webank.mbank.ccs.net.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ResponseCallback<T extends BaseResponse> {

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// arg1 selects the branch: 1 means success with the response in obj, and 0 means
			// failure with the code in arg2 and the text in obj.
			if (msg.arg1 == 1)
				onSuccess((T) msg.obj);
			else if (msg.arg1 == 0)
				onFailure(msg.arg2, (String) msg.obj);
		}
	};

	/**
	 * 回调成功
	 */
	public abstract void onSuccess(T t);

	/**
	 * 回调失败
	 * @param errorCode 错误码
	 * @param message 错误信息
	 */
	public abstract void onFailure(int errorCode, String message);

	protected final void postSuccess(T t) {
		Message msg = handler.obtainMessage();
		msg.arg1 = 1;
		msg.obj = t;
		handler.sendMessage(msg);
	}

	protected final void postError(String message) {
		postFailure(0, message);
	}

	protected final void postFailure(int errorCode, String message) {
		Message msg = handler.obtainMessage();
		msg.arg1 = 0;
		msg.arg2 = errorCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Same as postFailure; HttpWrap uses it for codes -1 and -2.
	 */
	protected final void reportError(int i, String s)
	{
		postFailure(i, s);
	}


}
