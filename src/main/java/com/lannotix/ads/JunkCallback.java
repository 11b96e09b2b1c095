/*
 * Shares the binder plumbing of callbacks that report failures. Stub is the receiving side: it
 * unpacks the transaction whose code its subclass passed in, calls onFailed on itself, and hands
 * any other code to Binder. Proxy is the sending side: it packs the code and message after the
 * interface token and sends them with a blocking transact, rethrowing any exception the remote
 * wrote into the reply. Subclasses can build their own transactions with token and call in the
 * same way.
 */
package com.lannotix.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the callback binders JunkServiceInterface takes: every one reports a failure. Each
 * callback keeps its own type, descriptor, Stub.asInterface and Proxy, and hands them the
 * descriptor and the code of its onFailed transaction.
 */
interface JunkCallback extends IInterface {
    void onFailed(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements JunkCallback {
        final String descriptor;
        private final int failedCode;

        Stub(String descriptor, int failedCode) {
            this.descriptor = descriptor;
            this.failedCode = failedCode;
            // attachInterface lets queryLocalInterface return this object, keyed by the
            // descriptor, to callers in the same process.
            this.attachInterface(this, descriptor);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == failedCode) {
                data.enforceInterface(descriptor);
                // The int is read before the string, the order in which Proxy.onFailed writes
                // them.
                int failCode = data.readInt();
                this.onFailed(failCode, data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    class Proxy implements JunkCallback {
        private final IBinder remote;
        private final String descriptor;
        private final int failedCode;

        Proxy(IBinder remote, String descriptor, int failedCode) {
            this.remote = remote;
            this.descriptor = descriptor;
            this.failedCode = failedCode;
        }

        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onFailed(int code, String msg) throws RemoteException {
            Parcel data = token();
            data.writeInt(code);
            data.writeString(msg);
            call(failedCode, data);
        }

        Parcel token() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(descriptor);
            return data;
        }

        /**
         * call takes over data and recycles it along with the reply, so a caller must not use or
         * recycle that parcel afterwards.
         */
        void call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
