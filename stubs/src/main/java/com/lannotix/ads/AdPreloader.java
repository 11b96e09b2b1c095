// Stand-in for the ad SDK's preloader (AdPreloader), which cannot be had: it would fill every
// placement committed to PlacementCommitter; with no ad server it loads nothing.
package com.lannotix.ads;

import android.util.Log;

public class AdPreloader {

    public static void preloadAll() {
        Log.d("AdPreloader", "preloadAll(): no ad server, nothing is loaded");
    }
}
