package com.lannotix.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Base of the callback binders of JunkServiceInterface's clean calls (SysCacheCallback,
 * PathFileCallback): start, one progress call per item (current counts from 1), then exactly one
 * of success (the cleaned items and their size) or failure. Each callback hands the base its
 * descriptor and its items' CREATOR.
 */
public interface CleanItemCallback<T extends Parcelable> extends JunkCallback {
    void onStart() throws RemoteException;

    void onProgress(int current, int total, T item) throws RemoteException;

    void onSuccess(List<T> items, long size) throws RemoteException;

    abstract class Stub<T extends Parcelable> extends JunkCallback.Stub implements CleanItemCallback<T> {
        static final int TRANSACTION_ON_START = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ON_PROGRESS = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_ON_SUCCESS = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_ON_FAILED = IBinder.FIRST_CALL_TRANSACTION + 3;

        private final Parcelable.Creator<T> creator;

        Stub(String descriptor, Parcelable.Creator<T> creator) {
            super(descriptor, TRANSACTION_ON_FAILED);
            this.creator = creator;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_ON_START:
                    data.enforceInterface(descriptor);
                    this.onStart();
                    break;
                case TRANSACTION_ON_PROGRESS:
                    data.enforceInterface(descriptor);
                    int current = data.readInt();
                    int total = data.readInt();
                    this.onProgress(current, total, data.readInt() != 0 ? creator.createFromParcel(data) : null);
                    break;
                case TRANSACTION_ON_SUCCESS:
                    data.enforceInterface(descriptor);
                    List<T> items = data.createTypedArrayList(creator);
                    this.onSuccess(items, data.readLong());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }
    }

    class Proxy<T extends Parcelable> extends JunkCallback.Proxy implements CleanItemCallback<T> {

        Proxy(IBinder remote, String descriptor) {
            super(remote, descriptor, CleanItemCallback.Stub.TRANSACTION_ON_FAILED);
        }

        @Override
        public void onStart() throws RemoteException {
            call(CleanItemCallback.Stub.TRANSACTION_ON_START, token());
        }

        @Override
        public void onProgress(int current, int total, T item) throws RemoteException {
            Parcel data = token();
            data.writeInt(current);
            data.writeInt(total);
            if (item != null) {
                data.writeInt(1);
                item.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            call(CleanItemCallback.Stub.TRANSACTION_ON_PROGRESS, data);
        }

        @Override
        public void onSuccess(List<T> items, long size) throws RemoteException {
            Parcel data = token();
            data.writeTypedList(items);
            data.writeLong(size);
            call(CleanItemCallback.Stub.TRANSACTION_ON_SUCCESS, data);
        }
    }
}
