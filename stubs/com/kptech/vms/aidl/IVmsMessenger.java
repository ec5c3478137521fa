/*
 * Stand-in for the cloud-phone host's AIDL interface com.kptech.vms.aidl.IVmsMessenger (normally
 * generated from an .aidl file of that host): hand-written in the Binder style of generated AIDL
 * code, with the members the SDK's CloudMsgManager uses. A local Stub is used directly; a remote
 * binder is called through the Proxy.
 */
package com.kptech.vms.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVmsMessenger extends IInterface {
    void register(String packageName, IVmsMessengerCallback callback) throws RemoteException;

    void unregister(IVmsMessengerCallback callback) throws RemoteException;

    void send(String auth, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IVmsMessenger {
        static final String DESCRIPTOR = "com.kptech.vms.aidl.IVmsMessenger";
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVmsMessenger asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVmsMessenger) return (IVmsMessenger) local;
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
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    register(data.readString(), IVmsMessengerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregister:
                    data.enforceInterface(DESCRIPTOR);
                    unregister(IVmsMessengerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_send:
                    data.enforceInterface(DESCRIPTOR);
                    send(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVmsMessenger {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void register(String packageName, IVmsMessengerCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_register, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregister(IVmsMessengerCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_unregister, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void send(String auth, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(auth);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_send, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
