package com.sybero.bsd.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of RtcWebSocketService for the app (the real-time call connection), in the form the
 * aidl tool generates: Stub is the service side, Stub.asInterface gives the caller's side. In the
 * same process asInterface returns the Stub itself; across processes it returns a Proxy that
 * sends each call through the Binder.
 */
public interface IRtcSocketService extends IInterface {

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IRtcSocketService {

        private static final String DESCRIPTOR = "com.sybero.bsd.service.IRtcSocketService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into an IRtcSocketService interface, generating a proxy if needed.
         */
        public static IRtcSocketService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRtcSocketService) {
                return (IRtcSocketService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getCallConnectionState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCallConnectionState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setCallConnectionState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_state = data.readInt();
                    this.setCallConnectionState(_arg_state);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_rejectCall: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_roomId = data.readString();
                    int _arg_callerType = data.readInt();
                    this.rejectCall(_arg_roomId, _arg_callerType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_answerCall: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_roomId = data.readString();
                    int _arg_callerType = data.readInt();
                    this.answerCall(_arg_roomId, _arg_callerType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dialCall: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_roomId = data.readString();
                    int _arg_callerType = data.readInt();
                    int _arg_sendUserType = data.readInt();
                    this.dialCall(_arg_roomId, _arg_callerType, _arg_sendUserType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnectCall: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_roomId = data.readString();
                    int _arg_callerType = data.readInt();
                    this.disconnectCall(_arg_roomId, _arg_callerType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openRtcConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.openRtcConnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_message = data.readString();
                    int _arg_sendUserType = data.readInt();
                    boolean _result = this.sendMessage(_arg_message, _arg_sendUserType);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isRtcConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isRtcConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRtcSocketService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getCallConnectionState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCallConnectionState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setCallConnectionState(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_setCallConnectionState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void rejectCall(String roomId, int callerType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeInt(callerType);
                    mRemote.transact(Stub.TRANSACTION_rejectCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void answerCall(String roomId, int callerType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeInt(callerType);
                    mRemote.transact(Stub.TRANSACTION_answerCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dialCall(String roomId, int callerType, int sendUserType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeInt(callerType);
                    _data.writeInt(sendUserType);
                    mRemote.transact(Stub.TRANSACTION_dialCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnectCall(String roomId, int callerType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeInt(callerType);
                    mRemote.transact(Stub.TRANSACTION_disconnectCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openRtcConnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_openRtcConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean sendMessage(String message, int sendUserType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    _data.writeInt(sendUserType);
                    mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isRtcConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isRtcConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        static final int TRANSACTION_getCallConnectionState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setCallConnectionState = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_rejectCall = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_answerCall = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_dialCall = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_disconnectCall = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_openRtcConnect = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_isRtcConnected = (IBinder.FIRST_CALL_TRANSACTION + 8);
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
