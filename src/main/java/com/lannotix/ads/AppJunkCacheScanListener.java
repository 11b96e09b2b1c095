/*
 * Defines the cross-process callback contract for an app-cache scan: that it started, each found
 * item with its index, the full result list with its byte total, or an error code with text. Stub
 * is the receiving side: onTransact checks the interface token, reads the arguments and calls the
 * matching method. Proxy is the sending side: it writes the arguments in the same order and blocks
 * on IBinder.transact. asInterface chooses between the two, so a caller in the same process gets
 * the Stub itself and no Parcel is used. Argument order and transaction codes must stay identical
 * on both sides.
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
 * 应用缓存扫描的跨进程回调
 */
public interface AppJunkCacheScanListener extends IInterface {
    void onScanStart() throws RemoteException;

    void onScanItem(int index, IRGAppJunkCache item) throws RemoteException;

    void onScanFinished(List<IRGAppJunkCache> resultCaches, long totalSize) throws RemoteException;

    void onScanError(int code, String info) throws RemoteException;

    /**
     * Subclass to receive scan events; the constructor registers this object under the descriptor
     * so asInterface can return it directly within one process.
     */
    abstract class Stub extends Binder implements AppJunkCacheScanListener {
        /**
         * Sent as the first value of every call and checked on arrival, so a Parcel for a
         * different interface fails before any argument is read.
         */
        private static final String DESCRIPTOR =
                "com.irg.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheScanListener";
        /**
         * These four codes must match on both the sending and the receiving side; changing one
         * breaks any remote peer using the old value.
         */
        static final int TRANSACTION_ON_SCAN_START = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_ON_SCAN_ITEM = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_ON_SCAN_FINISHED = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_ON_SCAN_ERROR = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when one is registered in this process,
         * and otherwise a Proxy that forwards every call over the binder.
         */
        public static AppJunkCacheScanListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin =
                    obj.queryLocalInterface(Stub.DESCRIPTOR);
            if (((iin != null) && (iin instanceof AppJunkCacheScanListener))) {
                return ((AppJunkCacheScanListener) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the arguments in the same order that Proxy writes them, calls the subclass, then
         * marks the reply as exception-free. An exception thrown by the subclass method is not
         * caught here.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            switch (code) {
                // Handles the standard query for the interface name without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_ON_SCAN_START: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.onScanStart();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_ON_SCAN_ITEM: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    int index = data.readInt();
                    IRGAppJunkCache cache = null;//调用构造函数
                    // A leading 0 means the sender passed a null item, and onScanItem then
                    // receives null; 1 means an IRGAppJunkCache follows.
                    if (data.readInt() != 0) {
                        cache = IRGAppJunkCache.CREATOR.createFromParcel(data);
                    }
                    this.onScanItem(index, cache);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_ON_SCAN_FINISHED: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // A null result list on the sending side arrives as null here, not as an empty
                    // list.
                    List<IRGAppJunkCache> resultCaches = data.createTypedArrayList(IRGAppJunkCache.CREATOR);
                    long totalSize = data.readLong();
                    this.onScanFinished(resultCaches, totalSize);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_ON_SCAN_ERROR: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    int errCode = data.readInt();
                    String errInfo = data.readString();
                    this.onScanError(errCode, errInfo);
                    reply.writeNoException();
                    return true;
                }

            }
            // Unknown codes are passed to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Forwards each call over the remote binder; it keeps no state besides that binder.
         */
        static class Proxy implements AppJunkCacheScanListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Each call blocks until the receiver returns, because the flags are 0. readException
             * surfaces an exception the receiver reported, and the finally block recycles both
             * Parcels whether or not transact throws.
             */
            @Override
            public void onScanStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(TRANSACTION_ON_SCAN_START, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onScanItem(int index, IRGAppJunkCache cache) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(index);
                    // Example: onScanItem(2, null) sends the token, 2 and 0; with an item it sends
                    // the token, 2, 1 and then the item's fields.
                    if (((cache != null))) {
                        data.writeInt(1);
                        cache.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_ON_SCAN_ITEM, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onScanFinished(List<IRGAppJunkCache> resultCaches, long totalSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeTypedList(resultCaches);
                    data.writeLong(totalSize);
                    this.remote.transact(TRANSACTION_ON_SCAN_FINISHED, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onScanError(int errCode, String errInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(errCode);
                    data.writeString(errInfo);
                    this.remote.transact(TRANSACTION_ON_SCAN_ERROR, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

}
