/*
 * Defines a Binder service for a VPN: registering and unregistering an IAccVpnServiceCallback,
 * switching TCP and UDP traffic between direct and not direct under a mode, and setting a mode and
 * a status. The Stub decodes each transaction code in the order the Proxy writes it and calls the
 * abstract methods. Booleans cross the boundary as ints, 1 for true and 0 for false. The two
 * update calls are the only ones that return a value, which is read from the reply after the
 * exception header. asInterface returns the in-process object when one is registered under the
 * descriptor and a Proxy otherwise. Default returns false from both update calls and does nothing
 * in the rest.
 */
package com.android.linkboost.multi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVpnServiceInterface extends IInterface {

    void registerCallback(final IAccVpnServiceCallback cb) throws RemoteException;

    void unregisterCallback(final IAccVpnServiceCallback cb);

    boolean updateTcpDirect(final boolean direct, final int mode) throws RemoteException;

    boolean updateUdpDirect(final boolean direct, final int mode) throws RemoteException;

    void setMode(final int mode);

    void setStatus(final int status);

    public abstract static class Stub extends Binder implements IVpnServiceInterface {

        /**
         * Written first by the Proxy and enforced by the Stub for every user transaction code.
         */
        private static final String DESCRIPTOR = "com.android.linkboost.multi.IVpnServiceInterface";

        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order, so a peer must use
         * the same numbering for each call to reach the same method.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_updateTcpDirect = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_updateUdpDirect = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_setMode = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_setStatus = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVpnServiceInterface asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVpnServiceInterface) {
                return (IVpnServiceInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // A client built against a different descriptor fails here, before any argument is
            // read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // This code is answered with the descriptor string rather than dispatched to a method.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerCallback: {
                    // Resolves the incoming binder to a local callback or a Proxy; a null binder
                    // gives a null callback.
                    final IAccVpnServiceCallback callback = IAccVpnServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    // Decoded the same way as registration, so the service receives a callback
                    // object it can match against one it registered.
                    final IAccVpnServiceCallback callback = IAccVpnServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateTcpDirect: {
                    // Any nonzero int reads as true, which matches the Proxy's 1/0 encoding; for
                    // example, 1 gives true and 0 gives false.
                    final boolean direct = data.readInt() != 0;
                    // The mode is read second because the Proxy writes the flag before it.
                    final int mode = data.readInt();
                    final boolean result = this.updateTcpDirect(direct, mode);
                    reply.writeNoException();
                    // The result follows the no-exception header; the Proxy reads the header first
                    // and this int second.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateUdpDirect: {
                    // Same layout as the TCP case: the flag as an int, then the mode, and the
                    // boolean result goes back as 1 or 0.
                    final boolean direct = data.readInt() != 0;
                    final int mode = data.readInt();
                    final boolean result = this.updateUdpDirect(direct, mode);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMode: {
                    final int mode = data.readInt();
                    this.setMode(mode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStatus: {
                    final int status = data.readInt();
                    this.setStatus(status);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface does not define go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IVpnServiceInterface {
            public IBinder remote;

            public Proxy(final IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(final IAccVpnServiceCallback cb) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback as a binder so the service can call back into this
                    // process.
                    _data.writeStrongInterface(cb);
                    // Two-way call with flag 0; it blocks until the service has handled
                    // registration and written the reply.
                    remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(final IAccVpnServiceCallback cb) {
            }

            @Override
            public boolean updateTcpDirect(final boolean direct, final int mode) throws RemoteException {
                // Both parcels are recycled in finally, including when transact or readException
                // throws.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(direct ? 1 : 0);
                    _data.writeInt(mode);
                    remote.transact(TRANSACTION_updateTcpDirect, _data, _reply, 0);
                    // Must come before readInt, because the header sits ahead of the result in the
                    // reply; reading out of order would misread the header as the result.
                    _reply.readException();
                    // Converts the 1/0 int back to a boolean; for example, a reply holding 1
                    // returns true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean updateUdpDirect(final boolean direct, final int mode) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(direct ? 1 : 0);
                    _data.writeInt(mode);
                    remote.transact(TRANSACTION_updateUdpDirect, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMode(final int mode) {
            }

            @Override
            public void setStatus(final int status) {
            }
        }
    }

    /**
     * No-op fallback: both update methods report false and asBinder returns null.
     */
    class Default implements IVpnServiceInterface {

        @Override
        public void registerCallback(IAccVpnServiceCallback cb) {

        }

        @Override
        public void unregisterCallback(IAccVpnServiceCallback cb) {

        }

        @Override
        public boolean updateTcpDirect(boolean direct, int mode) {
            return false;
        }

        @Override
        public boolean updateUdpDirect(boolean direct, int mode) {
            return false;
        }

        @Override
        public void setMode(int mode) {

        }

        @Override
        public void setStatus(int status) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
