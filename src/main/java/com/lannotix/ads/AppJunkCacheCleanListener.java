/*
 * Defines the cross-process callback contract that a cache-cleaning run uses to report that it
 * started, its progress per item, the final deleted list with its byte total, or an error code
 * with text. A receiver subclasses Stub, whose onTransact unpacks each incoming Parcel and calls
 * the matching method. A sender gets an AppJunkCacheCleanListener from asInterface, which returns
 * either that same local object or a Proxy that packs the arguments and sends them through
 * IBinder.transact. Proxy writes and Stub reads the fields in the same order under the same
 * transaction code, so both sides must change together.
 */
package com.lannotix.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;

import java.util.List;

/**
 * <遍历缓存项，回调给用户，每一项回调的具体逻辑，用户决定>
 */
public interface AppJunkCacheCleanListener extends IInterface {
    void onCleanStart() throws RemoteException;

    void onCleanProgress(int index, int max, IRGAppJunkCache cache) throws RemoteException;

    void onCleanFinished(List<IRGAppJunkCache> deletedResult, long deletedSize)
            throws RemoteException;

    void onCleanError(int errCode, String errInfo) throws RemoteException;

    /**
     * Receiving side; attaching the descriptor in the constructor lets queryLocalInterface find
     * this object when caller and receiver share a process.
     */
    abstract class Stub extends Binder implements AppJunkCacheCleanListener {
        /**
         * Written as the interface token on every call and checked by enforceInterface, so a
         * Parcel meant for another interface is rejected before any argument is read.
         */
        private static final String DESCRIPTOR =
                "com.irg.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheCleanListener";
        /**
         * These offsets from FIRST_CALL_TRANSACTION are the only link between a Proxy method and a
         * Stub case; renumbering them breaks any peer built with the old numbers.
         */
        static final int TRANSACTION_ON_CLEAN_START = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_ON_CLEAN_PROGRESS = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_ON_CLEAN_FINISHED = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_ON_CLEAN_ERROR = IBinder.FIRST_CALL_TRANSACTION + 3;


        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the Stub lives in this process it is returned itself,
         * so calls run directly with no parceling; otherwise a new Proxy wraps the remote binder.
         */
        public static AppJunkCacheCleanListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin =
                    obj.queryLocalInterface(Stub.DESCRIPTOR);
            if (((iin != null) && (iin instanceof AppJunkCacheCleanListener))) {
                return ((AppJunkCacheCleanListener) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, reads the arguments in exactly the order Proxy wrote them,
         * and calls the subclass method. It then writes a no-exception marker, so the caller's
         * readException returns normally.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            switch (code) {
                // Answers a query for the binder's interface name; no token check is made for this
                // code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_ON_CLEAN_START: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.onCleanStart();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_ON_CLEAN_PROGRESS: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    int index = data.readInt();
                    int max = data.readInt();
                    IRGAppJunkCache cache = null;//调用构造函数
                    // Proxy writes 1 before a present item and 0 for null, so a null progress item
                    // arrives as null rather than as an empty object.
                    if (data.readInt() != 0) {
                        cache = IRGAppJunkCache.CREATOR.createFromParcel(data);
                    }
                    this.onCleanProgress(index, max, cache);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_ON_CLEAN_FINISHED: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // A list written as null by writeTypedList is read back as null, so
                    // onCleanFinished implementations must accept a null deletedResult.
                    List<IRGAppJunkCache> deletedResult = data.createTypedArrayList(IRGAppJunkCache.CREATOR);
                    long deletedSize = data.readLong();
                    this.onCleanFinished(deletedResult, deletedSize);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_ON_CLEAN_ERROR: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    int errCode = data.readInt();
                    String errInfo = data.readString();
                    this.onCleanError(errCode, errInfo);
                    reply.writeNoException();
                    return true;
                }

            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side, used when the receiver is in another process; its only state is the remote
         * binder.
         */
        static class Proxy implements AppJunkCacheCleanListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Flag 0 makes the call synchronous: transact blocks until the receiver's method
             * returns, and readException rethrows an exception that the receiver reported. The
             * finally block returns both Parcels to the pool even when transact throws.
             */
            @Override
            public void onCleanStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(TRANSACTION_ON_CLEAN_START, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onCleanProgress(int index, int max, IRGAppJunkCache cache) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(max);
                    // Example: for a null cache the data holds the token, index, max and 0; for a
                    // present cache it holds the token, index, max and 1, followed by the cache's
                    // own fields.
                    if (((cache != null))) {
                        data.writeInt(1);
                        cache.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_ON_CLEAN_PROGRESS, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onCleanFinished(List<IRGAppJunkCache> deletedResult, long deletedSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeTypedList(deletedResult);
                    data.writeLong(deletedSize);
                    this.remote.transact(TRANSACTION_ON_CLEAN_FINISHED, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onCleanError(int errCode, String errInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(errCode);
                    data.writeString(errInfo);
                    this.remote.transact(TRANSACTION_ON_CLEAN_ERROR, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
