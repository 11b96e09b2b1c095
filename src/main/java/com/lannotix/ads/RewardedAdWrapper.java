package com.lannotix.ads;

/**
 * Collects rewarded placement activate and deactivate requests and passes them on together at
 * commit, as NativeAdWrapper does for native placements.
 */
public class RewardedAdWrapper extends NativeAdWrapper {
}
