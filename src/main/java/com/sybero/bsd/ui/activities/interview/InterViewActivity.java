/*
 * Reads roomId and callerType from the launch intent and uses them in both directions. Dialling
 * and hanging up go through the IRtcSocketService that MainApplication holds. Incoming signals
 * arrive as local broadcasts, which mReceiver filters by room. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it is active for the whole life of the screen. If the
 * call service is missing, the screen still opens and closes, and only the service calls are
 * skipped.
 */
package com.sybero.bsd.ui.activities.interview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.service.IRtcSocketService;
import com.sybero.bsd.service.RtcWebSocketService;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频面签 call screen. Shows the other side and the room id (the loan id), dials the room when
 * opened from the loan list (call_type 0) or joins an answered call (call_type 1), and hangs up
 * through the call service. The video itself is the device's camera and is not drawn here.
 * Extras: "org.appspot.apprtc.ROOMID", "content_type" (0 面签岗, 1 客户经理: this side),
 * "caller_type" (who dialled, incoming only), "other_side_info", "call_type".
 */
public class InterViewActivity extends BaseActivity {
    public static final String TAG = LogUtils.makeLogTag(InterViewActivity.class);

    /**
     * Read once in onCreate; the signal filter and the hang-up both use this value.
     */
    private String roomId;
    /**
     * Passed to disconnectCall as the caller side of this call.
     */
    private int callerType;
    private TextView tvCallState;

    /**
     * Signals of the call service: "2" the other side answered, "0" it rejected or hung up.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a message string is ignored.
            String message = intent.getStringExtra("message");
            if (message == null) {
                return;
            }
            try {
                JSONObject data = new JSONObject(message);
                // Only signals whose orderId equals this screen's room id are acted on; signals
                // for any other room are dropped.
                if (!CommonUtils.formatNull(roomId).equals(data.optString("orderId"))) {
                    return;
                }
                String type = data.optString("type");
                // Type "2" only relabels the state; types other than "2" and "0" change nothing.
                if ("2".equals(type)) {
                    tvCallState.setText("通话中");
                } else if ("0".equals(type)) {
                    // The other side has already ended the call, so the screen closes without
                    // calling disconnectCall, and onDestroy then unregisters the receiver.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_view);
        Intent intent = getIntent();
        roomId = intent.getStringExtra("org.appspot.apprtc.ROOMID");
        // Defaults to 1 (客户经理) when the extra is missing.
        int contentType = intent.getIntExtra("content_type", 1);
        // An incoming call names its caller; a call dialled here has this side as the caller.
        callerType = intent.getIntExtra("caller_type", contentType);
        // Defaults to 0, so a launch without call_type dials out.
        int callType = intent.getIntExtra("call_type", 0);

        ((TextView) findViewById(R.id.tv_other_side)).setText(CommonUtils.formatNull(intent.getStringExtra("other_side_info")));
        ((TextView) findViewById(R.id.tv_room_id)).setText("房间号：" + CommonUtils.formatNull(roomId));
        tvCallState = (TextView) findViewById(R.id.tv_call_state);
        findViewById(R.id.btn_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });

        // Registered before the dial, so the answer or rejection for this room reaches mReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter(RtcWebSocketService.RESPONSE_MSG_ACTION));

        // The service can be null, e.g. before the service connection is made. Then nothing is
        // dialled and the screen only shows 正在呼叫....
        IRtcSocketService callService = MainApplication.getRtcCallService();
        if (callType == 0) {
            tvCallState.setText("正在呼叫...");
            if (callService != null) {
                try {
                    // This side is passed both as the caller type and as the sending user type of
                    // the dial.
                    callService.dialCall(roomId, contentType, contentType);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            tvCallState.setText("通话中");
        }
    }

    private void hangUp() {
        IRtcSocketService callService = MainApplication.getRtcCallService();
        if (callService != null) {
            try {
                // Uses the stored callerType: for an incoming call this is the other side's caller
                // type, for an outgoing one it is this side's.
                callService.disconnectCall(roomId, callerType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The screen closes even when there is no service or the call throws RemoteException.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled as a hang-up, so leaving this way goes through
        // disconnectCall whenever a service exists.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hangUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate; without it, a finished screen would stay
        // registered and keep receiving signals.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
