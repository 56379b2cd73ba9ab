/*
 * Declares call control for the real-time connection as a binder interface. An implementation
 * extends Stub, which registers itself under DESCRIPTOR when constructed. A client gets the
 * interface from the binder it receives through Stub.asInterface. Every method can throw
 * RemoteException under the binder contract, so callers wrap each call in a catch.
 */
package com.sybero.bsd.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of RtcWebSocketService for the app (the real-time call connection): Stub is the service
 * side, Stub.asInterface gives the caller's side. The service runs in the app's own process (see the
 * manifest), so the binder the connection hands over is the Stub itself.
 */
public interface IRtcSocketService extends IInterface {

    /** Local-side implementation stub class. */
    abstract class Stub extends Binder implements IRtcSocketService {

        /**
         * attachInterface and queryLocalInterface both use this key. If it changes on one side
         * only, asInterface returns null.
         */
        private static final String DESCRIPTOR = "com.sybero.bsd.service.IRtcSocketService";

        public Stub() {
            // Registering this object as the local interface is what lets queryLocalInterface find
            // it later.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Casts the binder the service hands over into an IRtcSocketService. */
        public static IRtcSocketService asInterface(IBinder obj) {
            // A null binder gives null. A binder with no local interface under DESCRIPTOR also
            // gives null, so callers must null-check the result.
            return obj == null ? null : (IRtcSocketService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so an implementation can be handed out directly as the
            // binder.
            return this;
        }
    }

    /** State of the current call (idle, incoming, outgoing, connected). */
    int getCallConnectionState() throws RemoteException;

    /** Sets the state of the current call. */
    void setCallConnectionState(int state) throws RemoteException;

    /** Rejects the incoming call of the room and tells the other side. */
    void rejectCall(String roomId, int callerType) throws RemoteException;

    /** Marks the call of the room as connected. */
    void answerCall(String roomId, int callerType) throws RemoteException;

    /** Calls the other side of the room. */
    void dialCall(String roomId, int callerType, int sendUserType) throws RemoteException;

    /** Hangs up the call of the room and tells the other side. */
    void disconnectCall(String roomId, int callerType) throws RemoteException;

    /** Opens the websocket connection again. */
    void openRtcConnect() throws RemoteException;

    /** Sends a JSON message over the websocket. */
    boolean sendMessage(String message, int sendUserType) throws RemoteException;

    /** True while the websocket is open. */
    boolean isRtcConnected() throws RemoteException;
}
