package com.android.linkboost.multi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** Callbacks of the measure service (MeasureService) to its client (MeasureClient), and the client state it asks for. A Binder interface written by hand in the form aidl gives. */
public interface IMetricServiceCallback extends IInterface {
    boolean isConnected() throws RemoteException;

    String getVersion() throws RemoteException;

    void onStartQos(int summary) throws RemoteException;

    void onStartMpAcc(int summary) throws RemoteException;

    void onAddressUpdate(int errorCode, String errorMsg) throws RemoteException;

    void onNoPolicy(int summary) throws RemoteException;

    void onStatusUpdate(int status, String msg) throws RemoteException;

    void onValuesUpdate(int metricType, int value) throws RemoteException;

    boolean isPolicyApplied() throws RemoteException;

    String getProxyHost() throws RemoteException;

    int getSocksPort() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    int getLevel() throws RemoteException;

    int getCount() throws RemoteException;

    int getState() throws RemoteException;

    int getMode() throws RemoteException;

    void onLogInfoUpdate(String tag, String logInfo) throws RemoteException;

    void onDetectServerUpdate(int type, String pingIp, int status) throws RemoteException;

    abstract class Stub extends Binder implements IMetricServiceCallback {
        private static final String DESCRIPTOR = "com.android.linkboost.multi.IMetricServiceCallback";

        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onStartQos = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onStartMpAcc = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onAddressUpdate = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onNoPolicy = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onStatusUpdate = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onValuesUpdate = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isPolicyApplied = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getProxyHost = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getSocksPort = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getLevel = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getCount = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getMode = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_onLogInfoUpdate = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_onDetectServerUpdate = IBinder.FIRST_CALL_TRANSACTION + 17;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMetricServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMetricServiceCallback) {
                return (IMetricServiceCallback) iin;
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
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_onStartQos: {
                    data.enforceInterface(DESCRIPTOR);
                    int _summary = data.readInt();
                    onStartQos(_summary);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStartMpAcc: {
                    data.enforceInterface(DESCRIPTOR);
                    int _summary = data.readInt();
                    onStartMpAcc(_summary);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAddressUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    int _errorCode = data.readInt();
                    String _errorMsg = data.readString();
                    onAddressUpdate(_errorCode, _errorMsg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNoPolicy: {
                    data.enforceInterface(DESCRIPTOR);
                    int _summary = data.readInt();
                    onNoPolicy(_summary);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStatusUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    int _status = data.readInt();
                    String _msg = data.readString();
                    onStatusUpdate(_status, _msg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onValuesUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    int _metricType = data.readInt();
                    int _value = data.readInt();
                    onValuesUpdate(_metricType, _value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPolicyApplied: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isPolicyApplied();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getProxyHost: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getProxyHost();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSocksPort: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getSocksPort();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getLevel();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getCount();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getMode();
                    reply.writeNoException();
                    reply.writeInt(result);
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
                case TRANSACTION_onDetectServerUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    int _type = data.readInt();
                    String _pingIp = data.readString();
                    int _status = data.readInt();
                    onDetectServerUpdate(_type, _pingIp, _status);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMetricServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getVersion, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStartQos(int summary) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(summary);
                    remote.transact(Stub.TRANSACTION_onStartQos, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStartMpAcc(int summary) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(summary);
                    remote.transact(Stub.TRANSACTION_onStartMpAcc, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAddressUpdate(int errorCode, String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    data.writeString(errorMsg);
                    remote.transact(Stub.TRANSACTION_onAddressUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNoPolicy(int summary) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(summary);
                    remote.transact(Stub.TRANSACTION_onNoPolicy, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStatusUpdate(int status, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    data.writeString(msg);
                    remote.transact(Stub.TRANSACTION_onStatusUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onValuesUpdate(int metricType, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(metricType);
                    data.writeInt(value);
                    remote.transact(Stub.TRANSACTION_onValuesUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPolicyApplied() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isPolicyApplied, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getProxyHost() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getProxyHost, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getSocksPort() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getSocksPort, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getLevel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getLevel, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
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
            public void onDetectServerUpdate(int type, String pingIp, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(pingIp);
                    data.writeInt(status);
                    remote.transact(Stub.TRANSACTION_onDetectServerUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
