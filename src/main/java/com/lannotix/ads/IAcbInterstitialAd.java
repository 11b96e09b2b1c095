/*
 * Binder interface for an interstitial ad that may live in another process, laid out in the usual
 * Android stub and proxy form. The side that owns the ad extends Stub; its onTransact reads each
 * incoming call by transaction code and runs the matching method. A caller holding a remote binder
 * uses Proxy, whose methods write the interface token and arguments into a Parcel, transact, and
 * rethrow any exception reported in the reply. Both sides must agree on the descriptor string and
 * the code numbering, or calls fail the token check or reach the wrong method.
 */
package com.lannotix.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAcbInterstitialAd extends android.os. IInterface {
    void show() throws RemoteException;

    void setCallback(AcbInterstitialAdListener listener) throws RemoteException;
    void destroy() throws RemoteException;
    String getAdId() throws RemoteException;

    boolean isLoaded() throws RemoteException;


    abstract class Stub extends android.os.Binder implements IAcbInterstitialAd {
        /**
         * Attaching the interface lets queryLocalInterface return this object, so asInterface
         * skips the Parcel round trip within the same process.
         */
        public Stub() {
            this.attachInterface(this,
                    "com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
        }

        public static IAcbInterstitialAd asInterface(
                android.os.IBinder binder) {
            // A null binder gives null rather than a Proxy.
            if ((binder == null)) {
                return null;
            }
            android.os.IInterface iin = binder
                    .queryLocalInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
            if (((iin != null) && (iin instanceof IAcbInterstitialAd))) {
                return (IAcbInterstitialAd) iin;
            }
            // Any binder not served in this process gets a Proxy that marshals each call.
            return new IAcbInterstitialAd.Stub.Proxy(binder);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION lets a caller ask for the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
                    return true;
                }
                case TRANSACTION_show: {
                    // enforceInterface throws SecurityException when the Parcel's leading token is
                    // not this descriptor.
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
                    show();
                    // writeNoException is written before any result, so the Proxy's readException
                    // finds the status first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCallback: {
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
                    // The listener arrives as a strong binder and is turned back into an interface
                    // through the listener's own Stub.
                    AcbInterstitialAdListener listener = AcbInterstitialAdListener.Stub.asInterface(data.readStrongBinder());
                    setCallback(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_destroy: {
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
                    destroy();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAdId: {
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
                    String _result = getAdId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isLoaded: {
                    data.enforceInterface("com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
                    boolean _result = isLoaded();
                    reply.writeNoException();
                    // A boolean crosses as an int, 1 or 0, and the Proxy treats any nonzero value
                    // as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which serves the system codes and
            // otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAcbInterstitialAd {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override public IBinder asBinder() {
                return remote;
            }


            @Override public void show() throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                            "com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
                    // Flags of 0 make this a blocking call that waits for the reply.
                    remote.transact(Stub.TRANSACTION_show, _data, _reply, 0);
                    // readException rethrows an exception that the remote side wrote in place of
                    // writeNoException.
                    _reply.readException();
                } finally {
                    // Both Parcels come from a pool and go back to it in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void setCallback(AcbInterstitialAdListener listener) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                            "com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
                    // A null listener is sent as a null binder, which lets the caller clear the
                    // remote callback.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    remote.transact(Stub.TRANSACTION_setCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void destroy() throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                            "com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
                    remote.transact(Stub.TRANSACTION_destroy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public String getAdId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(
                            "com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
                    remote.transact(Stub.TRANSACTION_getAdId, _data, _reply, 0);
                    _reply.readException();
                    // The string is read after readException, matching the order in which the stub
                    // writes them.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public boolean isLoaded() throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(
                            "com.dravovel.cn.interstitialproxy.IAcbInterstitialAd");
                    remote.transact(Stub.TRANSACTION_isLoaded, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt()!=0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one per method; Stub and Proxy both
         * use these constants, so the two sides stay matched only while they share the same
         * numbering.
         */
        static final int TRANSACTION_show = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_destroy = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getAdId = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isLoaded = IBinder.FIRST_CALL_TRANSACTION + 4;
    }
}
