package com.android.linkboost.multi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** Interface of the measure service (MeasureService) to its client (MeasureClient). A Binder interface written by hand in the form aidl gives. */
public interface IMetricServiceInterface extends IInterface {
    void setServerAddress(String ip) throws RemoteException;

    void registerCallback(IMetricServiceCallback callback) throws RemoteException;

    void unregisterCallback(IMetricServiceCallback callback) throws RemoteException;

    void setMode(int status) throws RemoteException;

    void setLevel(int status) throws RemoteException;

    void startAll() throws RemoteException;

    void setConfig(int key, String strParam, boolean force) throws RemoteException;

    void reset() throws RemoteException;

    void removeOption(int key) throws RemoteException;

    String getConfig(int key) throws RemoteException;

    abstract class Stub extends Binder implements IMetricServiceInterface {
        private static final String DESCRIPTOR = "com.android.linkboost.multi.IMetricServiceInterface";

        static final int TRANSACTION_setServerAddress = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setMode = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setLevel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_startAll = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setConfig = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_removeOption = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getConfig = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMetricServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMetricServiceInterface) {
                return (IMetricServiceInterface) iin;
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
                case TRANSACTION_setServerAddress: {
                    data.enforceInterface(DESCRIPTOR);
                    String _ip = data.readString();
                    setServerAddress(_ip);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IMetricServiceCallback _callback = IMetricServiceCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(_callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IMetricServiceCallback _callback = IMetricServiceCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(_callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _status = data.readInt();
                    setMode(_status);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _status = data.readInt();
                    setLevel(_status);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startAll: {
                    data.enforceInterface(DESCRIPTOR);
                    startAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    int _key = data.readInt();
                    String _strParam = data.readString();
                    boolean _force = data.readInt() != 0;
                    setConfig(_key, _strParam, _force);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeOption: {
                    data.enforceInterface(DESCRIPTOR);
                    int _key = data.readInt();
                    removeOption(_key);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    int _key = data.readInt();
                    String result = getConfig(_key);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMetricServiceInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setServerAddress(String ip) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ip);
                    remote.transact(Stub.TRANSACTION_setServerAddress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IMetricServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IMetricServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMode(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    remote.transact(Stub.TRANSACTION_setMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLevel(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    remote.transact(Stub.TRANSACTION_setLevel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_startAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setConfig(int key, String strParam, boolean force) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(key);
                    data.writeString(strParam);
                    data.writeInt(force ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setConfig, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeOption(int key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(key);
                    remote.transact(Stub.TRANSACTION_removeOption, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getConfig(int key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(key);
                    remote.transact(Stub.TRANSACTION_getConfig, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
