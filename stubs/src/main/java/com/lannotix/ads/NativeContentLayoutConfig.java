// Stand-in for the ad SDK's native content layout description (NativeContentLayoutConfig), which
// cannot be had: the layout and the ids of its parts.
package com.lannotix.ads;

public class NativeContentLayoutConfig {

    private final int layoutId;
    private int actionButtonId;
    private int choiceId;
    private int titleId;
    private int subtitleId;
    private int iconId;
    private int primaryViewId;

    public NativeContentLayoutConfig(int layoutId) {
        this.layoutId = layoutId;
    }

    public NativeContentLayoutConfig setActionButton(int id) {
        actionButtonId = id;
        return this;
    }

    public NativeContentLayoutConfig setChoice(int id) {
        choiceId = id;
        return this;
    }

    public NativeContentLayoutConfig setTitle(int id) {
        titleId = id;
        return this;
    }

    public NativeContentLayoutConfig setSubtitle(int id) {
        subtitleId = id;
        return this;
    }

    public NativeContentLayoutConfig setIcon(int id) {
        iconId = id;
        return this;
    }

    public NativeContentLayoutConfig setPrimaryView(int id) {
        primaryViewId = id;
        return this;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int[] getViewIds() {
        return new int[]{actionButtonId, choiceId, titleId, subtitleId, iconId, primaryViewId};
    }
}
