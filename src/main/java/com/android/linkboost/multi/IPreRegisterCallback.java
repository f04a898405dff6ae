/*
 * Defines a Binder callback that carries the outcome of a pre-registration step across processes:
 * either a bind pair, an access token, an integer result and a text, or a single error code. Stub
 * is the receiving side. It checks the interface token, decodes the arguments for each transaction
 * code in a fixed order and calls the abstract methods. Proxy is the sending side. It writes the
 * same fields in the same order into a Parcel and makes a blocking transact call. asInterface
 * returns the local object when the binder lives in this process and wraps the binder in a Proxy
 * otherwise, while Default supplies no-op methods.
 */
package com.android.linkboost.multi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPreRegisterCallback extends IInterface {

    void notifyPreRegister(final String bindPair, final String accessToken, int result,
                           final String text) throws RemoteException;

    void reportError(final int errorCode) throws RemoteException;

    public abstract static class Stub extends Binder implements IPreRegisterCallback {

        /**
         * Each Proxy call writes this token first and onTransact checks it, so both sides must use
         * the same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.android.linkboost.multi.IPreRegisterCallback";

        /**
         * These codes are the wire identity of each method, so a peer built with a different
         * numbering would reach the wrong method.
         */
        static final int TRANSACTION_notifyPreRegister = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_reportError = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // hand it back directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPreRegisterCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local interface means the binder is this process's own Stub, so calls
            // skip parceling; otherwise a Proxy marshals every call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPreRegisterCallback) {
                return (IPreRegisterCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only codes in the user transaction range carry the interface token; codes outside it
            // are not checked here.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // For this code the stub answers with its descriptor string and reports the call as
            // handled instead of dispatching a method.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_notifyPreRegister:
                    // Reads must follow the write order in Proxy.notifyPreRegister (bind pair,
                    // token, result, then text); swapping any two would assign values to the wrong
                    // parameters.
                    final String bindPair = data.readString();
                    final String accessToken = data.readString();
                    final int result = data.readInt();
                    final String text = data.readString();
                    this.notifyPreRegister(bindPair, accessToken, result, text);
                    // Writes an empty exception header so that readException on the Proxy side
                    // returns normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reportError:
                    final int errorCode = data.readInt();
                    this.reportError(errorCode);
                    reply.writeNoException();
                    return true;
            }
            // Codes this interface does not define fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IPreRegisterCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void notifyPreRegister(String bindPair, String accessToken, int result,
                                          String portList) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they go back
                // even when transact throws.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bindPair);
                    _data.writeString(accessToken);
                    _data.writeInt(result);
                    _data.writeString(portList);
                    // Flag 0 makes this a two-way call: the caller blocks until the remote
                    // onTransact has written the reply.
                    this.remote.transact(TRANSACTION_notifyPreRegister, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportError(int result) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    this.remote.transact(TRANSACTION_reportError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

    /**
     * No-op fallback; asBinder returns null, so it has no Binder to hand to another process.
     */
    class Default implements IPreRegisterCallback {
        @Override
        public void notifyPreRegister(String bindPair, String accessToken, int result,
                                      String text) {
        }

        @Override
        public void reportError(int errorCode) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
