/*
 * Carries the outcome of an interstitial load across processes. The outcome is either a loaded ad,
 * passed as a live binder object rather than copied data, or a possibly null error. It follows the
 * same Binder Stub/Proxy pattern as the other listener, with code 1 for onAdLoaded and code 2 for
 * onAdLoadFailed shared by Proxy and onTransact.
 */
package com.lannotix.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dravovel.cn.interstitialproxy.ParcelableAcbError;

public interface AcbInterstitialAdLoadListener extends IInterface {

    void onAdLoaded(IAcbInterstitialAd ad) throws RemoteException;

    void onAdLoadFailed(ParcelableAcbError error) throws RemoteException;

    /**
     * Extend this on the receiving side; the constructor registers the descriptor so asInterface
     * returns this object directly to callers in the same process.
     */
    abstract class Stub extends Binder implements AcbInterstitialAdLoadListener {


        public Stub() {
            attachInterface(this, "com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoadListener");
        }

        /**
         * A null binder gives null, a same-process binder gives the local object, and anything
         * else is wrapped in a Proxy.
         */
        public static AcbInterstitialAdLoadListener asInterface(
                IBinder client) {
            AcbInterstitialAdLoadListener iAcbInterstitialAdLoadListener;
            if (client == null) {
                iAcbInterstitialAdLoadListener = null;
            } else {
                IInterface iin = client.queryLocalInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoadListener");
                if (iin != null && iin instanceof AcbInterstitialAdLoadListener) {
                    iAcbInterstitialAdLoadListener = (AcbInterstitialAdLoadListener) iin;
                } else {
                    iAcbInterstitialAdLoadListener = new Proxy(client);
                }
            }
            return iAcbInterstitialAdLoadListener;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoadListener");
                    return true;
                case 1:
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoadListener");
                    // The ad arrives as a binder reference and is turned back into an
                    // IAcbInterstitialAd, so calls on it reach the object the sender passed rather
                    // than a copy.
                    IAcbInterstitialAd ad = IAcbInterstitialAd.Stub.asInterface(data.readStrongBinder());
                    this.onAdLoaded(ad);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoadListener");
                    ParcelableAcbError parcelableAcbError = null;
                    // A 0 marks a null error; otherwise the error body follows and is rebuilt by
                    // CREATOR.
                    if (0 != data.readInt()) {
                        parcelableAcbError = ParcelableAcbError.CREATOR.createFromParcel(data);
                    }

                    this.onAdLoadFailed(parcelableAcbError);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Forwards to a listener in another process; each call waits for the reply because flags
         * are 0.
         */
        static class Proxy implements AcbInterstitialAdLoadListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAdLoaded(IAcbInterstitialAd ad) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoadListener");
                    // A null ad is sent as a null binder; otherwise its binder is passed so the
                    // receiver talks to the same object instead of a copy.
                    IBinder binder = null;
                    if (ad != null) {
                        binder = ad.asBinder();
                    }

                    _data.writeStrongBinder(binder);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels go back even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onAdLoadFailed(ParcelableAcbError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoadListener");
                    // This presence marker must match what case 2 of onTransact reads.
                    if (error != null) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }

    }


}
