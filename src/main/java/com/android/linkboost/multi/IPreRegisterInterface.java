/*
 * Defines a Binder service with a single call, registerCallback, through which a client hands an
 * IPreRegisterCallback to the service. The Proxy writes the callback's binder into the parcel. The
 * Stub turns it back into an IPreRegisterCallback through that interface's asInterface, so the
 * implementation receives either the caller's own object or a Proxy that calls back across
 * processes. Default supplies a no-op method and a null binder.
 */
package com.android.linkboost.multi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPreRegisterInterface extends IInterface {


    void registerCallback(final IPreRegisterCallback aidlCallback) throws RemoteException;


    abstract class Stub extends Binder implements IPreRegisterInterface {

        /**
         * Must match on both sides, because the Stub rejects any transaction whose token differs.
         */
        private static final String DESCRIPTOR = "com.android.linkboost.multi.IPreRegisterInterface";

        public static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPreRegisterInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPreRegisterInterface) {
                return (IPreRegisterInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            if (code == TRANSACTION_registerCallback) {
                // A null binder in the parcel yields a null callback, since asInterface returns
                // null for null input.
                final IPreRegisterCallback callback = IPreRegisterCallback.Stub.asInterface(data.readStrongBinder());
                this.registerCallback(callback);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);

        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IPreRegisterInterface {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(IPreRegisterCallback callback) throws RemoteException {
                // Parcels are recycled in finally so the pool gets them back even when transact
                // throws.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback as a strong binder reference so the remote side can call
                    // into it.
                    _data.writeStrongInterface(callback);
                    // Blocks until the service's onTransact has run registerCallback and written
                    // the reply; readException then rethrows any failure recorded there.
                    this.remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


        }

    }

    class Default implements IPreRegisterInterface {

        @Override
        public void registerCallback(IPreRegisterCallback callback) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
