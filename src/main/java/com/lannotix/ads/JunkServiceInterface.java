/*
 * Describes the calls that a junk scanning and cleaning service in another process accepts, and
 * carries both halves of the binder plumbing for them. A client gets an object from asInterface
 * and calls its methods. The proxy writes the interface token and the arguments into a parcel,
 * sends them under the method's TRANSACTION_ code and reads back the reply. On the service side,
 * onTransact matches the code, reads the arguments in the same order and calls the subclass's
 * implementation. Every method returns void, so results come back only through the callback
 * binders passed as arguments.
 */
package com.lannotix.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.irg.device.clean.junk.cache.app.nonsys.junk.IRGAppJunkCache;
import com.irg.device.clean.junk.cache.app.sys.IRGAppSysCache;
import com.irg.device.clean.junk.cache.nonapp.commonrule.IRGCommonFileCache;
import com.irg.device.clean.junk.cache.nonapp.pathrule.IRGPathFileCache;
import com.irg.device.common.IRGAppFilter;

import java.util.List;

/**
 * Binder interface to a service in another process. JunkServiceStub is the receiving side and
 * JunkServiceProxy the calling side. Every method is one blocking transaction.
 */
public interface JunkServiceInterface extends IInterface {

    /**
     * Subclasses supply the method bodies. onTransact unpacks each incoming call and invokes them
     * on this object.
     */
    abstract class JunkServiceStub extends Binder implements JunkServiceInterface {
        /** Every call writes this token first, and onTransact checks it. */
        private static final String DESCRIPTOR = "com.irg.device.clean.junk.IJunkService";
        /**
         * Proxy and stub share these codes, so renumbering breaks callers built against the old
         * values. Each code must stay unique and within the user call range, which starts at 1.
         */
        static final int TRANSACTION_attachBinder = 23;
        /**
         * The constants are listed alphabetically by method, not by value. Values 1 through 23 are
         * each used exactly once, so the next free value is 24.
         */
        static final int TRANSACTION_cancelScan = 2;
        static final int TRANSACTION_cleanSysCaches = 5;
        static final int TRANSACTION_clearResults = 12;
        static final int TRANSACTION_deleteAppJunk = 13;
        static final int TRANSACTION_deleteCommonFiles = 17;
        static final int TRANSACTION_deletePathFiles = 21;
        static final int TRANSACTION_deleteSysCaches = 9;
        static final int TRANSACTION_flushCache = 10;
        static final int TRANSACTION_forceStop = 16;
        static final int TRANSACTION_notifyPackage = 11;
        static final int TRANSACTION_pauseScan = 14;
        static final int TRANSACTION_refreshStatus = 20;
        static final int TRANSACTION_registerCallback = 7;
        static final int TRANSACTION_releaseResources = 22;
        static final int TRANSACTION_resetCache = 8;
        static final int TRANSACTION_resumeScan = 6;
        /**
         * Code 1 equals Binder's FIRST_CALL_TRANSACTION, and the other codes count up from it.
         */
        static final int TRANSACTION_scanAppCaches = 1;
        static final int TRANSACTION_scanPaths = 15;
        static final int TRANSACTION_scanSysCaches = 3;
        static final int TRANSACTION_scanSystemCaches = 18;
        static final int TRANSACTION_setOptions = 19;
        static final int TRANSACTION_stopScan = 4;

        /**
         * 遠程代理
         */
        static class JunkServiceProxy implements JunkServiceInterface {
            /**
             * Every proxy method sends its transaction to this binder, which may belong to another
             * process.
             */
            private IBinder mRemote;

            /**
             * asInterface creates a proxy when the binder has no local JunkServiceInterface; the
             * binder is kept as given.
             */
            JunkServiceProxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder, so passing the proxy through a parcel sends the original
             * service binder rather than a new one.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Layout: include flag as an int, then a presence int, then the filter only when the
             * presence int is 1, then the callback binder. A null callback is sent as a null
             * binder.
             */
            public void scanAppCaches(boolean includeSysApp, IRGAppFilter filter, AppCacheCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    _data.writeInt(includeSysApp ? 1 : 0);
                    if (filter != null) {
                        _data.writeInt(1);
                        // Flag 0 is a plain write. The stub rebuilds the filter with
                        // IRGAppFilter.CREATOR, so writeToParcel and CREATOR must agree field by
                        // field or every later read in the parcel is shifted.
                        filter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 rather than FLAG_ONEWAY makes the thread wait until the service's
                    // onTransact has returned and its reply parcel has come back.
                    this.mRemote.transact(TRANSACTION_scanAppCaches, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply, so a failure inside
                    // the remote method surfaces in this caller.
                    _reply.readException();
                } finally {
                    // Recycled in finally so both parcels return to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Calls without arguments send only the token. The reply is still read so remote
             * exceptions reach the caller.
             */
            public void cancelScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    // If the service's process has died, transact throws DeadObjectException, a
                    // RemoteException. It reaches the caller after finally has recycled both
                    // parcels.
                    this.mRemote.transact(TRANSACTION_cancelScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as scanAppCaches, but the binder is a SysCacheCallback.
             */
            public void scanSysCaches(boolean includeSysApp, IRGAppFilter filter, SysCacheCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    _data.writeInt(includeSysApp ? 1 : 0);
                    if (filter != null) {
                        _data.writeInt(1);
                        filter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_scanSysCaches, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 4. The calls without arguments are identical on the wire apart from their code,
             * so a swapped constant silently runs a different operation on the service.
             */
            public void stopScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_stopScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same wire layout as scanSysCaches. Only the transaction code tells the service which
             * method to run, so the two codes must never be swapped.
             */
            public void cleanSysCaches(boolean includeSysApp, IRGAppFilter filter, SysCacheCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    _data.writeInt(includeSysApp ? 1 : 0);
                    if (filter != null) {
                        _data.writeInt(1);
                        filter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_cleanSysCaches, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 6. No order among pauseScan, resumeScan and stopScan is checked on this side;
             * each one simply sends its code.
             */
            public void resumeScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_resumeScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Only the callback binder follows the token; a null callback goes as a null binder.
             */
            public void registerCallback(ListenerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // The binder itself, not a copy of the callback, crosses the process boundary,
                    // so the service can later call back into this process through it.
                    this.mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * resetCache, flushCache and clearResults take no arguments and differ on the wire
             * only by their codes: 8, 10 and 12.
             */
            public void resetCache() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_resetCache, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * writeTypedList sends a null list as length -1, which createTypedArrayList on the
             * stub side turns back into null. An empty list arrives as an empty list.
             */
            public void deleteSysCaches(List<IRGAppSysCache> caches, SysCacheCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    // For each element, writeTypedList writes a presence int before writeToParcel,
                    // so a null element inside the list arrives as null.
                    _data.writeTypedList(caches);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_deleteSysCaches, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void flushCache() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_flushCache, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Order is flag, listener binder, then package name. The string is written last and
             * read last. A null name travels as null.
             */
            public void notifyPackage(boolean isAdd, AppJunkCacheScanListener listener, String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    _data.writeInt(isAdd ? 1 : 0);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    _data.writeString(pkgName);
                    this.mRemote.transact(TRANSACTION_notifyPackage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void clearResults() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_clearResults, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as deleteSysCaches: typed list, then the listener binder.
             */
            public void deleteAppJunk(List<IRGAppJunkCache> caches, AppJunkCacheCleanListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    // The whole list travels in one transaction, and the binder transaction buffer
                    // is limited, so a very large list can make transact throw
                    // TransactionTooLargeException.
                    _data.writeTypedList(caches);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_deleteAppJunk, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 14. The stub's case for it reads nothing after the token.
             */
            public void pauseScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_pauseScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Order is flag, path list, days as a 64-bit long, then callback binder. A null path
             * list arrives as null from createStringArrayList.
             */
            public void scanPaths(boolean isTrashFile, List<String> pathList, long days, ScanCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    _data.writeInt(isTrashFile ? 1 : 0);
                    // writeStringList writes the size, or -1 for a null list, and then each
                    // string, so null entries stay null.
                    _data.writeStringList(pathList);
                    // days keeps its full 64-bit range, with no conversion on either side.
                    _data.writeLong(days);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_scanPaths, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 16. Like every call here, it returns only after the service's method has
             * returned, so a long-running implementation blocks the caller's thread for that whole
             * time.
             */
            public void forceStop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_forceStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same typed-list-then-binder layout as deleteSysCaches; the element type must match
             * the CREATOR used in onTransact.
             */
            public void deleteCommonFiles(List<IRGCommonFileCache> caches, CommonFileCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    _data.writeTypedList(caches);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_deleteCommonFiles, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Distinct from scanSysCaches, code 3, which carries a flag, a filter and a callback.
             * This call is code 18 and sends only the token.
             */
            public void scanSystemCaches() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_scanSystemCaches, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The flag is sent as 1 or 0; the stub treats any non-zero int as true.
             */
            public void setOptions(boolean clearRecentApps, OptionsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    _data.writeInt(clearRecentApps ? 1 : 0);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_setOptions, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 20, token only. On success the reply carries nothing beyond the exception
             * marker.
             */
            public void refreshStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_refreshStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same typed-list-then-binder layout; the stub rebuilds elements with
             * IRGPathFileCache.CREATOR.
             */
            public void deletePathFiles(List<IRGPathFileCache> caches, PathFileCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    _data.writeTypedList(caches);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_deletePathFiles, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 22, token only. The proxy keeps its binder after the call, so later calls still
             * go to the same service.
             */
            public void releaseResources() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_releaseResources, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The binder is written as given, so the stub receives null if null was passed.
             */
            public void attachBinder(IBinder binder) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(JunkServiceStub.DESCRIPTOR);
                    _data.writeStrongBinder(binder);
                    this.mRemote.transact(TRANSACTION_attachBinder, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Returns the local object when the binder lives in this process, so calls skip parceling.
         * Otherwise the binder is wrapped in a proxy. A null binder gives null.
         */
        public static JunkServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object attached under DESCRIPTOR only when the
            // binder is a Binder in this process; for a binder from another process it returns
            // null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object that is not a JunkServiceInterface also gets a proxy rather than a failed
            // cast.
            if (iin == null || !(iin instanceof JunkServiceInterface)) {
                return new JunkServiceProxy(obj);
            }
            // The implementation itself is returned, so arguments are shared and not copied: a
            // list passed to deleteSysCaches is the caller's own list object.
            return (JunkServiceInterface) iin;
        }

        /**
         * Registers this object under the descriptor so that asInterface's queryLocalInterface
         * finds it for callers in the same process.
         */
        public JunkServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returning this means that writing the stub into a parcel sends this Binder, which the
         * other side receives as a proxy to it.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, reads arguments in the proxy's write order, calls the
         * implementation and writes an empty success reply. Exceptions thrown by the
         * implementation propagate out of this method.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Returning true marks the code as handled. A success reply holds only the zero marker
            // from writeNoException, which the proxy's readException consumes.
            switch (code) {
                case TRANSACTION_scanAppCaches /*1*/:
                    // enforceInterface throws SecurityException when the token in the parcel does
                    // not match the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads follow the proxy's
                    // write order: include flag, presence int, filter, callback.
                    scanAppCaches(data.readInt() != 0, data.readInt() != 0 ? IRGAppFilter.CREATOR.createFromParcel(data) : null, AppCacheCallback.Stub.asInterface(data.readStrongBinder()));
                    // writeNoException puts the marker first in the reply, where the proxy's
                    // readException expects to find it.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelScan /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    cancelScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_scanSysCaches /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The same presence rule applies: when the second int is 0, no filter bytes
                    // follow, so the next read is the binder.
                    scanSysCaches(data.readInt() != 0, data.readInt() != 0 ? IRGAppFilter.CREATOR.createFromParcel(data) : null, SysCacheCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopScan /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    stopScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cleanSysCaches /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The reads are identical to case 3, and only the method called differs,
                    // matching the identical parcels the two proxy methods write.
                    cleanSysCaches(data.readInt() != 0, data.readInt() != 0 ? IRGAppFilter.CREATOR.createFromParcel(data) : null, SysCacheCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resumeScan /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    resumeScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder gives null back when the proxy wrote a null binder.
                    registerCallback(ListenerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_resetCache /*8*/:
                    data.enforceInterface(DESCRIPTOR);
                    resetCache();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_deleteSysCaches /*9*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The element type here must match what deleteSysCaches writes, or the list is
                    // misread.
                    deleteSysCaches(data.createTypedArrayList(IRGAppSysCache.CREATOR), SysCacheCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_flushCache /*10*/:
                    data.enforceInterface(DESCRIPTOR);
                    flushCache();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyPackage /*11*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int counts as true, matching the 1 or 0 the proxy writes.
                    notifyPackage(data.readInt() != 0, AppJunkCacheScanListener.Stub.asInterface(data.readStrongBinder()), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearResults /*12*/:
                    data.enforceInterface(DESCRIPTOR);
                    clearResults();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_deleteAppJunk /*13*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The list is read with IRGAppJunkCache.CREATOR, the element type that
                    // deleteAppJunk writes; a length of -1 gives a null list.
                    deleteAppJunk(data.createTypedArrayList(IRGAppJunkCache.CREATOR), AppJunkCacheCleanListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pauseScan /*14*/:
                    data.enforceInterface(DESCRIPTOR);
                    pauseScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_scanPaths /*15*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The days long is read between the list and the binder, matching the write
                    // order in scanPaths.
                    scanPaths(data.readInt() != 0, data.createStringArrayList(), data.readLong(), ScanCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_forceStop /*16*/:
                    data.enforceInterface(DESCRIPTOR);
                    forceStop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_deleteCommonFiles /*17*/:
                    data.enforceInterface(DESCRIPTOR);
                    deleteCommonFiles(data.createTypedArrayList(IRGCommonFileCache.CREATOR), CommonFileCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_scanSystemCaches /*18*/:
                    data.enforceInterface(DESCRIPTOR);
                    scanSystemCaches();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setOptions /*19*/:
                    data.enforceInterface(DESCRIPTOR);
                    setOptions(data.readInt() != 0, OptionsCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_refreshStatus /*20*/:
                    data.enforceInterface(DESCRIPTOR);
                    refreshStatus();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_deletePathFiles /*21*/:
                    data.enforceInterface(DESCRIPTOR);
                    deletePathFiles(data.createTypedArrayList(IRGPathFileCache.CREATOR), PathFileCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_releaseResources /*22*/:
                    data.enforceInterface(DESCRIPTOR);
                    releaseResources();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_attachBinder /*23*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The raw binder is passed on unwrapped, and what it refers to is left to the
                    // implementation.
                    attachBinder(data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                // A descriptor query is answered with the token alone, without enforceInterface.
                case INTERFACE_TRANSACTION:
                    // No writeNoException comes before the string, because the querying side reads
                    // the descriptor directly.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder, which handles the remaining system codes and
                    // returns false for anything else.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * These methods are in alphabetical order. A call is identified on the wire only by its
     * TRANSACTION_ code, not by this order.
     */
    void attachBinder(IBinder binder) throws RemoteException;

    /**
     * For a call from another process this runs on a binder thread of the service's process; for a
     * local object returned by asInterface it runs on the caller's thread.
     */
    void cancelScan() throws RemoteException;

    /**
     * filter arrives as null when the proxy was given null, and sysCacheCallback is null when no
     * binder was sent.
     */
    void cleanSysCaches(boolean includeSysApp, IRGAppFilter filter, SysCacheCallback sysCacheCallback) throws RemoteException;

    void clearResults() throws RemoteException;

    /**
     * caches may be null when the caller passed null, because a length of -1 is rebuilt as null.
     */
    void deleteAppJunk(List<IRGAppJunkCache> caches, AppJunkCacheCleanListener appJunkCacheCleanListener) throws RemoteException;

    void deleteCommonFiles(List<IRGCommonFileCache> caches, CommonFileCallback commonFileCallback) throws RemoteException;

    /**
     * For remote calls the elements are rebuilt copies. Changes made to them do not reach the
     * caller's list, since the reply carries nothing back.
     */
    void deletePathFiles(List<IRGPathFileCache> caches, PathFileCallback pathFileCallback) throws RemoteException;

    void deleteSysCaches(List<IRGAppSysCache> caches, SysCacheCallback sysCacheCallback) throws RemoteException;

    void flushCache() throws RemoteException;

    void forceStop() throws RemoteException;

    void notifyPackage(boolean isAdd, AppJunkCacheScanListener appJunkCacheScanListener, String pkgName) throws RemoteException;

    void pauseScan() throws RemoteException;

    void refreshStatus() throws RemoteException;

    /**
     * For a registrant in another process the callback is a proxy, and holding it keeps that
     * remote binder referenced.
     */
    void registerCallback(ListenerCallback listenerCallback) throws RemoteException;

    void releaseResources() throws RemoteException;

    void resetCache() throws RemoteException;

    void resumeScan() throws RemoteException;

    /**
     * For a remote call the filter is a fresh object built by IRGAppFilter.CREATOR; for a local
     * call it is the caller's own object.
     */
    void scanAppCaches(boolean includeSysApp, IRGAppFilter filter, AppCacheCallback appCacheCallback) throws RemoteException;

    /**
     * pathList may be null or may contain null entries, and both survive writeStringList.
     */
    void scanPaths(boolean isTrashFile, List<String> pathList, long days, ScanCallback scanCallback) throws RemoteException;

    void scanSysCaches(boolean includeSysApp, IRGAppFilter filter, SysCacheCallback sysCacheCallback) throws RemoteException;

    void scanSystemCaches() throws RemoteException;

    void setOptions(boolean clearRecentApps, OptionsCallback optionsCallback) throws RemoteException;

    /**
     * For remote calls, implementations run on binder threads, so any state they share with the
     * other methods needs its own synchronization.
     */
    void stopScan() throws RemoteException;
}
