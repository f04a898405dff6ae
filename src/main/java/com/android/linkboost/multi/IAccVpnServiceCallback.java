package com.android.linkboost.multi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** Callbacks of the acceleration VPN service to its client (MpAccVpnClient). A Binder interface written by hand in the form aidl gives. */
public interface IAccVpnServiceCallback extends IInterface {
    void onAccSuccess(List accNodeList, String connectionId, String ip, int port) throws RemoteException;

    void onEvent(int eventType, String description) throws RemoteException;

    void onLogInfoUpdate(String tag, String logInfo) throws RemoteException;

    void onNetworkStateChanged(int netType, boolean available, String netName) throws RemoteException;

    void onAccFail(List accNodeList, int code, String description) throws RemoteException;

    void onAccDataUpdate(long rxBytes, long txBytes, List pathDetailList) throws RemoteException;

    void onMessage(String message) throws RemoteException;

    void onVpnStatusChanged(int status, int code, String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IAccVpnServiceCallback {
        private static final String DESCRIPTOR = "com.android.linkboost.multi.IAccVpnServiceCallback";

        static final int TRANSACTION_onAccSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onLogInfoUpdate = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onNetworkStateChanged = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onAccFail = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onAccDataUpdate = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onVpnStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccVpnServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAccVpnServiceCallback) {
                return (IAccVpnServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onAccSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    List _accNodeList = data.readArrayList(getClass().getClassLoader());
                    String _connectionId = data.readString();
                    String _ip = data.readString();
                    int _port = data.readInt();
                    onAccSuccess(_accNodeList, _connectionId, _ip, _port);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _eventType = data.readInt();
                    String _description = data.readString();
                    onEvent(_eventType, _description);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLogInfoUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    String _tag = data.readString();
                    String _logInfo = data.readString();
                    onLogInfoUpdate(_tag, _logInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNetworkStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _netType = data.readInt();
                    boolean _available = data.readInt() != 0;
                    String _netName = data.readString();
                    onNetworkStateChanged(_netType, _available, _netName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAccFail: {
                    data.enforceInterface(DESCRIPTOR);
                    List _accNodeList = data.readArrayList(getClass().getClassLoader());
                    int _code = data.readInt();
                    String _description = data.readString();
                    onAccFail(_accNodeList, _code, _description);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAccDataUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    long _rxBytes = data.readLong();
                    long _txBytes = data.readLong();
                    List _pathDetailList = data.readArrayList(getClass().getClassLoader());
                    onAccDataUpdate(_rxBytes, _txBytes, _pathDetailList);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _message = data.readString();
                    onMessage(_message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVpnStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _status = data.readInt();
                    int _code = data.readInt();
                    String _errorMsg = data.readString();
                    onVpnStatusChanged(_status, _code, _errorMsg);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAccVpnServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAccSuccess(List accNodeList, String connectionId, String ip, int port) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeList(accNodeList);
                    data.writeString(connectionId);
                    data.writeString(ip);
                    data.writeInt(port);
                    remote.transact(Stub.TRANSACTION_onAccSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEvent(int eventType, String description) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventType);
                    data.writeString(description);
                    remote.transact(Stub.TRANSACTION_onEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLogInfoUpdate(String tag, String logInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeString(logInfo);
                    remote.transact(Stub.TRANSACTION_onLogInfoUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNetworkStateChanged(int netType, boolean available, String netName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(netType);
                    data.writeInt(available ? 1 : 0);
                    data.writeString(netName);
                    remote.transact(Stub.TRANSACTION_onNetworkStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAccFail(List accNodeList, int code, String description) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeList(accNodeList);
                    data.writeInt(code);
                    data.writeString(description);
                    remote.transact(Stub.TRANSACTION_onAccFail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAccDataUpdate(long rxBytes, long txBytes, List pathDetailList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(rxBytes);
                    data.writeLong(txBytes);
                    data.writeList(pathDetailList);
                    remote.transact(Stub.TRANSACTION_onAccDataUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessage(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    remote.transact(Stub.TRANSACTION_onMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVpnStatusChanged(int status, int code, String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    data.writeInt(code);
                    data.writeString(errorMsg);
                    remote.transact(Stub.TRANSACTION_onVpnStatusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
