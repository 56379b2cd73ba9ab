/*
 * Keeps one WebSocket connection for call signalling; it is opened on a background thread when the
 * service is created and reopened when connectivity returns after a close or error. Bound clients
 * drive calls through the IRtcSocketService stub (dial, reject, disconnect, raw send), which
 * builds JSON envelopes with outer type "1" and a nested data object. sendMsg stamps the sender
 * role and sends, or reconnects and replays the message from onOpen. Incoming type "1" envelopes
 * are rebroadcast locally and interpreted on the main thread to show an incoming-call dialog,
 * auto-reject when busy, or clear the call when the peer rejects. mCall, mSendUserType,
 * mWebSocketClient and mIsReConnect are shared between socket, binder and main threads.
 */
package com.sybero.bsd.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class RtcWebSocketService extends Service {

    private static final String TAG = RtcWebSocketService.class.getSimpleName();

    private WebSocketClient mWebSocketClient;

    /**
     * Values held in CallMsg.state; IDLE is also what getCallConnectionState reports when there is
     * no call at all.
     */
    public static final int CALL_STATE_IDLE = 0;
    public static final int CALL_STATE_INCOMING = 1;
    public static final int CALL_STATE_OUTGOING = 2;
    public static final int CALL_STATE_CONNECTED = 3;

    /**
     * The current call, or null; closeRtcConnect clears it, and openRtcConnect saves and restores
     * it around the reconnect.
     */
    private CallMsg mCall;

    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Action of the local broadcasts that carry each received signal's data object as the string
     * extra "message".
     */
    public static final String RESPONSE_MSG_ACTION = "response_msg_action";

    private ConnectivityManager mConnectivityManager;

    /**
     * Reconnects made by sendMsg while the socket is not open; after three the message is dropped,
     * and it is reset after a successful send and in sendMessage.
     */
    private int mSendMsgRetryCount = 0;

    /**
     * Set when the socket closes or errors; the connectivity receiver only reopens the connection
     * while it is true.
     */
    private boolean mIsReConnect;

    /**
     * -1 means no role is set yet, and sendMsg drops every message until a binder call sets it; 0
     * selects the "interviewer" name field, any other value "manager".
     */
    private int mSendUserType = -1;
    /**
     * Kept so that a rejection from the peer can dismiss the dialog for the incoming call.
     */
    private AlertDialog mIncomingDialog;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.LOGD(TAG,"RtcService onBind");
        return iRtcSocketService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.LOGD(TAG,"RtcService onCreate");
        // The receiver is registered before the first open, so network changes during the initial
        // connect are seen; the first open has no pending message.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        openRtcConnect(null);

    }

    @Override
    public void onDestroy() {
        LogUtils.LOGD(TAG,"RtcService onDestroy");
        mIsReConnect = false;
        unregisterReceiver(mReceiver);
        closeRtcConnect();
        super.onDestroy();
    }

    /**
     * Synchronized so two reconnect threads cannot build clients at once; jsonMsg is the message
     * to replay once the handshake completes.
     */
    private synchronized void openSocketClient(final JSONObject jsonMsg) {
        try {
            LogUtils.LOGD(TAG,"RtcService initSocketClient");
            Map<String, String> httpHeaders = new HashMap<>();
            // The map filled by RequestManager.addSessionCookie is sent as the handshake headers.
            RequestManager.addSessionCookie(httpHeaders);
            // Draft_6455 selects the standard WebSocket protocol, and 3000 is the connect timeout
            // in milliseconds.
            mWebSocketClient = new WebSocketClient(new URI(getString(R.string.rtc_socket_address)), new Draft_6455(), httpHeaders, 3000) {

                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    LogUtils.LOGD(TAG, "opened connection");
                    // Replays the message whose failed send triggered this reconnect.
                    if (null != jsonMsg) {
                       sendMsg(jsonMsg);
                    }
                }

                @Override
                public void onMessage(String msg) {
                    LogUtils.LOGD(TAG, "received:" + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        try {
                            JSONObject obj = new JSONObject(msg);
                            String type = obj.optString("type");
                            // Only signal envelopes are handled; getJSONObject throws when "data"
                            // is missing, and that is caught below with the parse errors.
                            if ("1".equals(type)) {  //signal
                                final JSONObject data = obj.getJSONObject("data");
                                // Every signal is forwarded to local receivers before the call
                                // logic below runs.
                                Intent intent = new Intent(RESPONSE_MSG_ACTION);
                                intent.putExtra("message", data.toString());
                                mLocalBroadcastManager.sendBroadcast(intent);

                                // The dialog and toast need the main thread, while onMessage runs
                                // on the socket's thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String rtcType = data.optString("type");
                                        int callerType = data.optInt("callerType");
                                        int sendUserType = data.optInt("sendUserType");
                                        String roomId = data.optString("orderId");
                                        String msgStr;
                                        // optInt yields 0 when the field is absent, so a message
                                        // without sendUserType takes the interviewer title.
                                        if (sendUserType == 0) {
                                            msgStr = getString(R.string.iv_connect_title,getString(R.string.iv_interviewer),data.optString("interviewer"));
                                        } else {
                                            msgStr = getString(R.string.iv_connect_title,getString(R.string.iv_custom_manager),data.optString("manager"));
                                        }
                                        // A dial while a non-idle call exists is answered with an
                                        // automatic reject for the new room; otherwise the call is
                                        // recorded as incoming and the dialog shown.
                                        if ("1".equals(rtcType)) {
                                            if (mCall != null && mCall.state != CALL_STATE_IDLE) {
                                                try {
                                                    iRtcSocketService.rejectCall(roomId, callerType);
                                                } catch (RemoteException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {

                                                mCall = new CallMsg(roomId, callerType, CALL_STATE_INCOMING);
                                                mIncomingDialog = DialogUtils.showIncomingRtcCallDialog(MainApplication.getContext(), msgStr, mCall);
                                            }
                                        } else if ("2".equals(rtcType)) {
                                            //answer
                                        } else if ("0".equals(rtcType)) {
                                            if (mIncomingDialog != null) {
                                                mIncomingDialog.dismiss();
                                                mIncomingDialog = null;
                                            }
                                            mCall = null;
                                            ToastUtils.showShortToast(getString(R.string.iv_reject_msg));
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    LogUtils.LOGD(TAG, "Connection closed by " + (remote ? "remote peer" : "us") + ", info=" + reason);
                    // Lets the next connectivity broadcast with an available network reopen the
                    // socket.
                    mIsReConnect = true;
                    // closeRtcConnect nulls the field right after closing, and openRtcConnect then
                    // builds a new client; this old client's late callback must not close the new
                    // one.
                    if (mWebSocketClient == this) {
                        closeRtcConnect();
                    }
                }

                @Override
                public void onError(Exception e) {
                    LogUtils.LOGD(TAG, "error:" + e);
                    mIsReConnect = true;
                    if (mWebSocketClient == this) {
                        closeRtcConnect();
                    }
                }

            };
            LogUtils.LOGD(TAG,"RtcService open socket connect");
            // connect returns at once; onOpen, onError or onClose report the outcome later.
            mWebSocketClient.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binder entry points, called on binder threads while socket callbacks run on their own
     * thread.
     */
    private IRtcSocketService.Stub iRtcSocketService = new IRtcSocketService.Stub() {
        @Override
        public int getCallConnectionState() throws RemoteException {
            return mCall != null ? mCall.state : CALL_STATE_IDLE;
        }

        @Override
        public void setCallConnectionState(int state) throws RemoteException {
            if (mCall != null) {
                mCall.state = state;
            }
        }

        @Override
        public void rejectCall(String roomId, int callerType) throws RemoteException {
            // True when busy with a different room, i.e. the automatic reject of a second dial;
            // the current call then stays as it is.
            boolean otherCall = mCall != null && mCall.state != CALL_STATE_IDLE && !TextUtils.equals(mCall.roomId, roomId);
            int prevSendUserType = mSendUserType;
            // The responder takes the opposite role: callerType 0 gives 1, any other value gives
            // 0.
            mSendUserType = callerType == 0 ? 1 : 0;
            JSONObject sendObj = new JSONObject();
            try {
                if (mCall != null && !otherCall) {
                    mCall.state = CALL_STATE_IDLE;
                }
                sendObj.put("type", "1");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "0"); //reject call

                jsonObject.put("orderId", roomId);
                // Sent as a string; the receiving side reads it with optInt, which converts
                // numeric strings.
                jsonObject.put("callerType", String.valueOf(callerType));

                setSenderReceiver(jsonObject, mSendUserType);

                sendObj.putOpt("data", jsonObject);
                sendMsg(sendObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: busy as interviewer (0) when a dial with callerType 0 arrives, the reject
            // goes out as role 1, then the role returns to 0.
            if (otherCall) {
                mSendUserType = prevSendUserType;
            }
        }


        @Override
        public void answerCall(String roomId, int callerType) throws RemoteException {
            // Only local state changes; no message is sent to the peer.
            if (mCall != null) {
                mCall.state = CALL_STATE_CONNECTED;
            }
        }

        @Override
        public void dialCall(String roomId, int callerType, int sendUserType) throws RemoteException {
            // The role is set first, otherwise sendMsg would drop the dial while it is still -1.
            mSendUserType = sendUserType;
            JSONObject sendObj = new JSONObject();
            try {
                // Any existing call is replaced without a check.
                mCall = new CallMsg(roomId, callerType, CALL_STATE_OUTGOING);
                sendObj.put("type", "1");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "1"); //dial call

                jsonObject.put("orderId", roomId);
                jsonObject.put("callerType", String.valueOf(callerType));
                setSenderReceiver(jsonObject, mSendUserType);
                sendObj.putOpt("data", jsonObject);
                sendMsg(sendObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void disconnectCall(String roomId, int callerType) throws RemoteException {

            // Does nothing without a call; otherwise the call is cleared and the same inner type
            // "0" as a reject is sent with the current role.
            if (mCall == null) {
                return;
            }
            mCall = null;
            JSONObject sendObj = new JSONObject();
            try {
                sendObj.put("type", "1");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "0"); //reject call

                jsonObject.put("orderId", roomId);
                jsonObject.put("callerType", String.valueOf(callerType));
                setSenderReceiver(jsonObject, mSendUserType);
                sendObj.putOpt("data", jsonObject);
                sendMsg(sendObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void openRtcConnect() throws RemoteException {
            // Clearing first makes the reconnect start with no call, since the private
            // openRtcConnect restores whatever mCall held.
            mCall = null;
            RtcWebSocketService.this.openRtcConnect(null);
        }

        @Override
        public boolean sendMessage(String message, int sendUserType) throws RemoteException {
            LogUtils.LOGD(TAG, "IRtcSocketService ready to call sendMsg");
            mSendUserType = sendUserType;
            // A new message gets the full three reconnect attempts.
            mSendMsgRetryCount = 0;
            try {
                sendMsg(new JSONObject(message));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Always true, even when parsing fails or sendMsg drops the message.
            return true;
        }

        @Override
        public boolean isRtcConnected() throws RemoteException {

            return RtcWebSocketService.this.isRtcConnected();
        }


    };

    /**
     * The cached real name goes under "interviewer" for role 0 and under "manager" for any other
     * role.
     */
    private void setSenderReceiver(JSONObject jsonObject, int sendUserType) throws JSONException {
        String userName = CommonUtils.readStringFromCache("userRealName");
        if (sendUserType == 0) {
            jsonObject.put("interviewer", userName);
        } else {
            jsonObject.put("manager", userName);
        }
    }

    /**
     * Errors from close are swallowed, and mCall is always cleared, so callers that keep the call
     * must save it first.
     */
    private void closeRtcConnect() {
        try {
            if (mWebSocketClient != null) {
                LogUtils.LOGD(TAG,"RtcService close socket connect");
                mWebSocketClient.close();
                mWebSocketClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCall = null;

    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // This is called when the connectivity has changed.
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network info is null and neither branch runs.
                NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
                // Reopens only after a previous close or error set mIsReConnect.
                if(info != null && info.isAvailable() && mIsReConnect){
                    Log.d(TAG,"BroadcastReceiver openRtcConnect");
                    RtcWebSocketService.this.openRtcConnect(null);
                }else if(info != null && !info.isAvailable()){
                    Log.d(TAG,"BroadcastReceiver closeRtcConnect");
                    closeRtcConnect();
                }
            }
        }
    };


    /**
     * roomId is the message's "orderId"; state holds one of the CALL_STATE values.
     */
    public static class CallMsg {
        public String roomId;
        public int callerType;
        public int state;

        public CallMsg(String roomId, int callerType, int state) {
            this.roomId = roomId;
            this.callerType = callerType;
            this.state = state;
        }
    }

    private boolean isRtcConnected() {
        return mWebSocketClient != null && mWebSocketClient.isOpen();
    }

    /**
     * Runs on a new thread; the call is saved across closeRtcConnect because that method clears
     * mCall.
     */
    private void openRtcConnect(final JSONObject jsonMsg){
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallMsg call = mCall;
                closeRtcConnect();
                mCall = call;
                openSocketClient(jsonMsg);
            }
        }).start();
    }

    private void sendMsg(final JSONObject jsonMsg){
        // A null message or an unset role drops the message without counting a retry.
        if (null == jsonMsg || mSendUserType == -1) {
            return;
        }
        if(mWebSocketClient != null && mWebSocketClient.isOpen()){

            JSONObject data = jsonMsg.optJSONObject("data");
            try {
                // Every outgoing envelope's data object is stamped with the current role as a
                // string.
                data.put("sendUserType", String.valueOf(mSendUserType));
                mWebSocketClient.send(jsonMsg.toString());
                LogUtils.LOGD(TAG, "sendMsg: " + jsonMsg.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSendMsgRetryCount = 0;

        }else{
            // Example: with the socket down the count goes 1, 2, 3 over successive reconnects,
            // each replaying the message from onOpen; a fourth failure drops it.
            if(mSendMsgRetryCount < 3){
                mSendMsgRetryCount++;
                openRtcConnect(jsonMsg);
            }
        }
    }
}
