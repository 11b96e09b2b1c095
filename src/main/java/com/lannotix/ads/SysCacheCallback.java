package com.lannotix.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.irg.device.clean.junk.cache.app.sys.IRGAppSysCache;

import java.util.List;

/**
 * Callback binder of JunkServiceInterface.deleteSysCaches and cleanSysCaches: start, one progress call per item
 * (current counts from 1), then exactly one of success (the cleaned items and their size) or
 * failure.
 */
public interface SysCacheCallback extends IInterface {
    void onStart() throws RemoteException;

    void onProgress(int current, int total, IRGAppSysCache item) throws RemoteException;

    void onSuccess(List<IRGAppSysCache> items, long size) throws RemoteException;

    void onFailed(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements SysCacheCallback {
        private static final String DESCRIPTOR = "com.lannotix.ads.SysCacheCallback";
        static final int TRANSACTION_ON_START = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ON_PROGRESS = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_ON_SUCCESS = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_ON_FAILED = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static SysCacheCallback asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            if (obj == null || iin instanceof SysCacheCallback) {
                return (SysCacheCallback) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_ON_START:
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    break;
                case TRANSACTION_ON_PROGRESS:
                    data.enforceInterface(DESCRIPTOR);
                    int current = data.readInt();
                    int total = data.readInt();
                    this.onProgress(current, total, data.readInt() != 0 ? IRGAppSysCache.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_ON_SUCCESS:
                    data.enforceInterface(DESCRIPTOR);
                    List<IRGAppSysCache> items = data.createTypedArrayList(IRGAppSysCache.CREATOR);
                    this.onSuccess(items, data.readLong());
                    break;
                case TRANSACTION_ON_FAILED:
                    data.enforceInterface(DESCRIPTOR);
                    int failCode = data.readInt();
                    this.onFailed(failCode, data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        static class Proxy implements SysCacheCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStart() throws RemoteException {
                call(TRANSACTION_ON_START, token());
            }

            @Override
            public void onProgress(int current, int total, IRGAppSysCache item) throws RemoteException {
                Parcel data = token();
                data.writeInt(current);
                data.writeInt(total);
                if (item != null) {
                    data.writeInt(1);
                    item.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_ON_PROGRESS, data);
            }

            @Override
            public void onSuccess(List<IRGAppSysCache> items, long size) throws RemoteException {
                Parcel data = token();
                data.writeTypedList(items);
                data.writeLong(size);
                call(TRANSACTION_ON_SUCCESS, data);
            }

            @Override
            public void onFailed(int code, String msg) throws RemoteException {
                Parcel data = token();
                data.writeInt(code);
                data.writeString(msg);
                call(TRANSACTION_ON_FAILED, data);
            }

            private Parcel token() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void call(int code, Parcel data) throws RemoteException {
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
}
