/*
 * Defines the callback contract an interstitial ad reports through (loaded, clicked, closed,
 * failed) and carries it across processes over Binder. A caller turns an IBinder into this
 * interface with Stub.asInterface. The sending side's Proxy packs each call into a Parcel tagged
 * with the descriptor and a transaction code. The receiving Stub's onTransact checks the
 * descriptor, unpacks any argument and invokes the matching method on its concrete subclass, so
 * the codes in Proxy and onTransact must stay identical on both sides.
 */
package com.lannotix.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dravovel.cn.interstitialproxy.ParcelableAcbError;

public interface AcbInterstitialAdListener extends IInterface {

    void onAdClicked() throws RemoteException;

    void onAdClosed() throws RemoteException;

    void onAdLoaded() throws RemoteException;

    void onAdFailed(ParcelableAcbError error) throws RemoteException;

    /**
     * Extend this on the side that receives the events and implement the four callbacks; attaching
     * the descriptor in the constructor lets queryLocalInterface hand this object back to callers
     * in the same process.
     */
    abstract class Stub
            extends Binder
            implements AcbInterstitialAdListener {

        public Stub() {
            attachInterface(this, "com.dravovel.cn.interstitialproxy.IAcbInterstitialAdListener");
        }

        /**
         * Returns null for a null binder and the object itself when it lives in this process, so
         * calls are direct with no parceling; otherwise it returns a Proxy that forwards each call
         * through transact.
         */
        public static AcbInterstitialAdListener asInterface(IBinder client) {
            AcbInterstitialAdListener iAcbInterstitialAdListener;
            if (client == null) {
                iAcbInterstitialAdListener = null;
            } else {
                IInterface iin = client.queryLocalInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdListener");
                if (iin != null && iin instanceof AcbInterstitialAdListener) {
                    iAcbInterstitialAdListener = (AcbInterstitialAdListener) iin;
                } else {
                    iAcbInterstitialAdListener = new AcbInterstitialAdListener.Stub.Proxy(client);
                }
            }
            return iAcbInterstitialAdListener;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The codes are 1 loaded, 2 clicked, 3 closed and 4 failed, which is not the
            // declaration order of the interface; Proxy uses the same numbers, so renumbering one
            // side alone would route events to the wrong callback.
            switch (code) {
                case 1:
                    // enforceInterface reads the token that Proxy writes first and throws if it
                    // names another interface, so it must run before any argument is read.
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdListener");
                    onAdLoaded();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdListener");
                    onAdClicked();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdListener");
                    onAdClosed();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdListener");
                    ParcelableAcbError parcelableAcbError = null;
                    // A leading int of 0 means the sender passed null; any other value means a
                    // ParcelableAcbError follows and is rebuilt through its CREATOR.
                    if (0 != data.readInt()) {
                        parcelableAcbError = ParcelableAcbError.CREATOR.createFromParcel(data);
                    }

                    onAdFailed(parcelableAcbError);
                    reply.writeNoException();
                    return true;
                // Answers the standard interface query with the descriptor; any code not handled
                // above falls through to Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdListener");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Wraps a binder from another process; each method blocks the caller until the remote side
         * replies, because flags are 0 rather than one-way.
         */
        static class Proxy
                implements AcbInterstitialAdListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAdLoaded()
                    throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, so they go
                // back even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                            "com.dravovel.cn.interstitialproxy.IAcbInterstitialAdListener");
                    remote.transact(1, _data, _reply,
                            0);
                    // Rethrows on this side an exception that the receiving Stub reported in the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAdClicked()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                            "com.dravovel.cn.interstitialproxy.IAcbInterstitialAdListener");
                    remote.transact(2, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAdClosed()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                            "com.dravovel.cn.interstitialproxy.IAcbInterstitialAdListener");
                    remote.transact(3, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAdFailed(ParcelableAcbError adError)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                            "com.dravovel.cn.interstitialproxy.IAcbInterstitialAdListener");
                    // Writes the same 1/0 presence marker that case 4 of onTransact reads before
                    // the error body.
                    if (null != adError) {
                        _data.writeInt(1);
                        adError.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(4, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
