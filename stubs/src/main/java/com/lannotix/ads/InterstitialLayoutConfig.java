// Stand-in for the ad SDK's interstitial layout description (InterstitialLayoutConfig), which cannot
// be had: the layout and the ids of its parts.
package com.lannotix.ads;

public class InterstitialLayoutConfig {

    private final int layoutId;
    private final int adAreaId;
    private int closeButtonId;
    private int customTitleId;
    private int customSubtitleId;

    public InterstitialLayoutConfig(int layoutId, int adAreaId) {
        this.layoutId = layoutId;
        this.adAreaId = adAreaId;
    }

    public InterstitialLayoutConfig setCloseButton(int id) {
        closeButtonId = id;
        return this;
    }

    public InterstitialLayoutConfig setCustomTitle(int id) {
        customTitleId = id;
        return this;
    }

    public InterstitialLayoutConfig setCustomSubtitle(int id) {
        customSubtitleId = id;
        return this;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int[] getViewIds() {
        return new int[]{adAreaId, closeButtonId, customTitleId, customSubtitleId};
    }
}
