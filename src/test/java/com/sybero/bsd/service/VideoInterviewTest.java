/*
 * Tests the real-time call service against the account relay, from a logged-in session. The first
 * test has the relay push an incoming call and follows it from the dialog to the interview screen.
 * The second test drops the link, dials and hangs up over the service's binder, and checks that
 * both messages still reach the relay. Each test creates the service by hand and destroys it at
 * the end.
 */
package com.sybero.bsd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.interview.InterViewActivity;
import com.sybero.stub.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class VideoInterviewTest extends AppTestBase {

    @Test
    public void incomingCallOpensTheInterview() {
        launch("13800000001", "123456");
        // create() runs only onCreate; the service is never bound here, so it must open its socket
        // on its own.
        ServiceController<RtcWebSocketService> svc = Robolectric.buildService(RtcWebSocketService.class).create();
        AccountApi.Relay relay = AccountApi.Relay.get();
        // The room number "R42" and the interviewer's name travel in the inner data object; the
        // dialog and the interview screen must show them later.
        String call = "{\"type\":\"1\",\"data\":{\"type\":\"1\",\"orderId\":\"R42\",\"callerType\":0,"
                + "\"sendUserType\":0,\"interviewer\":\"李审查\"}}";
        // send returns a positive count only once the service's socket is registered with the
        // relay, so the send is retried until that happens or 10 s pass.
        assertTrue("the service reached the relay", pump(() -> relay.send("13800000001", call) > 0, 10000));
        pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.msg_tv)).getText().toString().contains("李审查"));
        d.findViewById(R.id.accept_btn).performClick();
        // Accepting starts the interview through the application context, so the next activity is
        // read from the application's shadow and not from an activity's.
        Intent next = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(InterViewActivity.class.getName(), next.getComponent().getClassName());
        InterViewActivity iv = start(InterViewActivity.class, next);
        // The orderId from the pushed call becomes the room number.
        assertEquals("房间号：R42", ((TextView) iv.findViewById(R.id.tv_room_id)).getText().toString());
        // Destroying the service closes its connection, so it does not carry over into later
        // tests.
        svc.destroy();
    }

    @Test
    public void aCallDialledWhileTheLinkIsDownIsHungUpAtTheOtherSide() throws Exception {
        launch("13800000001", "123456");
        ServiceController<RtcWebSocketService> svc = Robolectric.buildService(RtcWebSocketService.class).create();
        // In the same process the binder from onBind is the service's own Stub, and asInterface
        // hands back a direct proxy to it.
        IRtcSocketService calls = IRtcSocketService.Stub.asInterface(svc.get().onBind(new Intent()));
        java.util.function.BooleanSupplier linked = () -> {
            try {
                return calls.isRtcConnected();
            } catch (android.os.RemoteException e) {
                throw new AssertionError(e);
            }
        };
        AccountApi.Relay relay = AccountApi.Relay.get();
        assertTrue("the service reached the relay", pump(linked, 10000));
        // the link drops
        for (org.java_websocket.WebSocket c : relay.getConnections()) {
            c.close();
        }
        // The dial below must happen while the service itself reports the link as down.
        assertTrue(pump(() -> !linked.getAsBoolean(), 5000));
        calls.dialCall("R43", 1, 1);
        // The dial must still reach the relay within 10 s, although it was made while the link was
        // down.
        assertTrue("the dial went out", pump(() -> relay.received.stream().anyMatch(m -> m.contains("R43")), 10000));
        calls.disconnectCall("R43", 1);
        assertTrue("the hang-up went out",
                pump(() -> relay.received.stream().filter(m -> m.contains("R43")).count() == 2, 5000));
        svc.destroy();
    }
}
