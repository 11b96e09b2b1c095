/*
 * Tests the cross-process interstitial path. InterstitialLoaderService returns a loader binder for
 * a placement; loading takes an ad from InterstitialAdManager and delivers it wrapped in
 * AcbInterstitialAdProxy, which forwards show, click and close events to listeners until release.
 * remote hides every binder's local interface, so Stub.asInterface builds proxies and each call is
 * marshalled through Parcels the way a caller in another process sees it. All callbacks append to
 * one events list that each test compares at the end.
 */
package com.lannotix.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.dravovel.cn.interstitialproxy.AcbInterstitialAdImpl;
import com.dravovel.cn.interstitialproxy.InterstitialLoaderService;
import com.dravovel.cn.interstitialproxy.ParcelableAcbError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialProxyTest {

    private final List<String> events = new ArrayList<>();

    /**
     * One object serves as binder listener, display listener and load listener, so every callback
     * lands in the same list; the proxy overload stores the loaded ad instead of logging it.
     */
    class Recorder extends AcbInterstitialAdListener.Stub
            implements InterstitialAd.DisplayListener, AcbInterstitialAdLoaderProxy.LoadListener {
        AcbInterstitialAdProxy loaded;

        public void onAdLoaded(AcbInterstitialAdProxy ad) { loaded = ad; }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdDisplayed() { events.add("displayed"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdFailed(ParcelableAcbError e) { events.add("failed " + e.getCode() + " " + e.getMessage()); }
        public void onAdDisplayFailed(AdError e) { events.add("failed " + e.getMessage()); }
    }

    /** A binder as another process sees it: no local interface, so every call goes through transact. */
    static IBinder remote(final IBinder local) {
        // This Binder has no attached interface, so asInterface finds no local object and falls
        // back to a proxy.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards the marshalled call to the real binder, whose stub unpacks it.
                return local.transact(code, data, reply, flags);
            }
        };
    }

    /** Binds the loader service for the placement, as a caller in another process does. */
    static AcbInterstitialAdLoaderProxy loader(String placement) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialLoaderService.class)
                .putExtra(InterstitialLoaderService.EXTRA_PLACEMENT, placement);
        // The service is created and onBind is called directly; no connection is bound.
        IBinder binder = Robolectric.buildService(InterstitialLoaderService.class, intent).create().get().onBind(intent);
        return new AcbInterstitialAdLoaderProxy(AcbInterstitialAdLoader.Stub.asInterface(remote(binder)));
    }

    static InterstitialAd putAd(String id) {
        InterstitialAd ad = new InterstitialAd(id);
        // The placement must be activated before an ad is stored for it; "Inactive" is never
        // activated.
        InterstitialAdManager.getInstance().activatePlacements("OpenScreenN");
        InterstitialAdManager.getInstance().putAd("OpenScreenN", ad);
        return ad;
    }

    @Test
    public void loadedAdArrivesWrappedAndForwardsShowEventsUntilRelease() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The loader service is not exported to other apps.
        assertFalse(app.getPackageManager().getServiceInfo(new ComponentName(app, InterstitialLoaderService.class), 0).exported);
        InterstitialAd ad = putAd("ad-1");
        Recorder recorder = new Recorder();
        loader("OpenScreenN").loadAd(recorder);
        // The loaded ad is delivered through posted work, so it arrives only when the main looper
        // idles.
        assertNull(recorder.loaded);
        shadowOf(Looper.getMainLooper()).idle();

        // After release, the second close and show add nothing, and the underlying ad is released.
        recorder.loaded.showAd(recorder);
        recorder.loaded.show();
        ad.click();
        ad.close();
        recorder.loaded.release();
        ad.close();
        recorder.loaded.show();
        assertEquals(asList("displayed", "clicked", "closed"), events);
        assertTrue(ad.isReleased());
    }

    @Test
    public void adArrivingAfterDestroyIsDestroyedAndFailuresCarryTheirError() throws Exception {
        InterstitialAd ad = putAd("ad-2");
        Recorder recorder = new Recorder();
        AcbInterstitialAdLoaderProxy destroyed = loader("OpenScreenN");
        destroyed.loadAd(recorder);
        // Destroying this loader before its result arrives makes the ad it took get released
        // instead of delivered.
        destroyed.destroy();
        // The same placement now has no ad left, and the inactive one fails with a different code.
        loader("OpenScreenN").loadAd(recorder);
        loader("Inactive").loadAd(recorder);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ad.isReleased());
        assertNull(recorder.loaded);
        assertEquals(asList("failed 2 no ad for placement OpenScreenN", "failed 1 no ad for placement Inactive"), events);
    }

    @Test
    public void stubProxyPairsMarshalEveryCallAndError() throws Exception {
        InterstitialAd ad = new InterstitialAd("ad-3");
        // AcbInterstitialAdImpl is the binder around the ad, and the callback is itself sent
        // across as a remote binder.
        IAcbInterstitialAd remoteAd = IAcbInterstitialAd.Stub.asInterface(remote(new AcbInterstitialAdImpl(ad)));
        remoteAd.setCallback(AcbInterstitialAdListener.Stub.asInterface(remote(new Recorder())));
        assertEquals("ad-3", remoteAd.getAdId());
        assertTrue(remoteAd.isLoaded());
        remoteAd.show();
        ad.click();
        ad.close();
        // After destroy the ad reports not loaded, and a further show reports "ad released"
        // through the callback.
        remoteAd.destroy();
        assertFalse(remoteAd.isLoaded());
        remoteAd.show();

        AcbInterstitialAdLoadListener loadListener = AcbInterstitialAdLoadListener.Stub.asInterface(remote(
                new AcbInterstitialAdLoadListener.Stub() {
                    public void onAdLoaded(IAcbInterstitialAd loadedAd) throws RemoteException {
                        events.add(loadedAd.getAdId());
                    }

                    public void onAdLoadFailed(ParcelableAcbError e) {
                        events.add(e == null ? "no error" : e.getCode() + " " + e.getMessage());
                    }
                }));
        loadListener.onAdLoaded(remoteAd);
        loadListener.onAdLoadFailed(new ParcelableAcbError(7, "timeout"));
        // A null error is marshalled as null and reaches the listener as null.
        loadListener.onAdLoadFailed(null);
        assertEquals(asList("loaded", "clicked", "closed", "failed 1 ad released", "ad-3", "7 timeout", "no error"), events);
    }
}
