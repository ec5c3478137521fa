/*
 * Stand-in for the cloud-phone host's AIDL callback interface
 * com.kptech.vms.aidl.IVmsMessengerCallback (normally generated from an .aidl file of that host):
 * hand-written in the Binder style of generated AIDL code. The SDK's CloudMsgManager extends Stub;
 * the host calls it through the Proxy.
 */
package com.kptech.vms.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVmsMessengerCallback extends IInterface {
    void onMessageReceived(String msg) throws RemoteException;

    void onAuthSucc(String auth) throws RemoteException;

    String getAuth() throws RemoteException;

    abstract class Stub extends Binder implements IVmsMessengerCallback {
        static final String DESCRIPTOR = "com.kptech.vms.aidl.IVmsMessengerCallback";
        static final int TRANSACTION_onMessageReceived = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAuthSucc = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAuth = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVmsMessengerCallback asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVmsMessengerCallback) return (IVmsMessengerCallback) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessageReceived:
                    data.enforceInterface(DESCRIPTOR);
                    onMessageReceived(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAuthSucc:
                    data.enforceInterface(DESCRIPTOR);
                    onAuthSucc(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getAuth:
                    data.enforceInterface(DESCRIPTOR);
                    String auth = getAuth();
                    reply.writeNoException();
                    reply.writeString(auth);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVmsMessengerCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessageReceived(String msg) throws RemoteException {
                call(TRANSACTION_onMessageReceived, msg);
            }

            @Override
            public void onAuthSucc(String auth) throws RemoteException {
                call(TRANSACTION_onAuthSucc, auth);
            }

            @Override
            public String getAuth() throws RemoteException {
                return call(TRANSACTION_getAuth, null);
            }

            private String call(int code, String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code != TRANSACTION_getAuth) data.writeString(arg);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return code == TRANSACTION_getAuth ? reply.readString() : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
