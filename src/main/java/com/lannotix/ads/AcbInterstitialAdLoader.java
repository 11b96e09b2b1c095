/*
 * Lets a caller in another process attach a load listener and start loading an interstitial, using
 * the same Binder Stub/Proxy pattern. setLoadListener is code 1 and sends the listener as a
 * binder, so the implementing side can call back into the caller's process. loadAd is code 2 and
 * takes no arguments. Both calls are synchronous: the Proxy waits for the reply and rethrows any
 * exception the implementation reported.
 */
package com.lannotix.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AcbInterstitialAdLoader extends IInterface {

    void setLoadListener(AcbInterstitialAdLoadListener listener) throws RemoteException;

    void loadAd() throws RemoteException;

    /**
     * Extend this on the side that performs loading; attaching the descriptor lets same-process
     * callers get this object back from asInterface without parceling.
     */
    abstract class Stub extends Binder implements AcbInterstitialAdLoader {
        public Stub() {
            this.attachInterface(this, "com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoader");
        }

        public static AcbInterstitialAdLoader asInterface(IBinder client) {
            AcbInterstitialAdLoader iAcbInterstitialAdLoader;
            if (client == null) {
                iAcbInterstitialAdLoader = null;
            } else {
                IInterface iin = client.queryLocalInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoader");
                if (iin != null && iin instanceof AcbInterstitialAdLoader) {
                    iAcbInterstitialAdLoader = (AcbInterstitialAdLoader) iin;
                } else {
                    iAcbInterstitialAdLoader = new Proxy(client);
                }
            }
            return iAcbInterstitialAdLoader;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoader");
                    result = true;
                    break;
                case 1:
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoader");
                    // A null binder becomes a null listener through
                    // AcbInterstitialAdLoadListener.Stub.asInterface, and that null is passed on
                    // to setLoadListener.
                    AcbInterstitialAdLoadListener listener = AcbInterstitialAdLoadListener.Stub.asInterface(data.readStrongBinder());
                    this.setLoadListener(listener);
                    reply.writeNoException();
                    result = true;
                    break;
                case 2:
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoader");
                    this.loadAd();
                    reply.writeNoException();
                    result = true;
                    break;
                // Unknown codes go to Binder's default handling, and its return value is passed
                // back unchanged.
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }


        /**
         * Proxy for a loader in another process; its methods use the same codes as onTransact
         * above.
         */
        static class Proxy implements AcbInterstitialAdLoader {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setLoadListener(AcbInterstitialAdLoadListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoader");
                    // A null listener is written as a null binder, which the receiving Stub turns
                    // back into null.
                    IBinder binder = null;
                    if (listener != null) {
                        binder = listener.asBinder();
                    }

                    _data.writeStrongBinder(binder);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void loadAd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dravovel.cn.interstitialproxy.IAcbInterstitialAdLoader");
                    // Only the interface token is sent; the reply carries just the exception
                    // header.
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
