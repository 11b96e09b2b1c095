// Stand-in for the ad SDK's express ad layout builder (ExpressAdConfigBuilder), which cannot be had:
// it keeps the view ids an express ad gives its parts.
package com.lannotix.ads;

import android.content.Context;
import android.view.View;

public class ExpressAdConfigBuilder {

    int adChoiceViewId = View.NO_ID;
    int primaryViewId = View.NO_ID;
    int iconViewId = View.NO_ID;
    int titleViewId = View.NO_ID;
    int bodyViewId = View.NO_ID;
    int callToActionViewId = View.NO_ID;

    public ExpressAdConfigBuilder(Context context) {
    }

    public ExpressAdConfigBuilder adChoiceViewId(int id) {
        adChoiceViewId = id;
        return this;
    }

    public ExpressAdConfigBuilder primaryViewId(int id) {
        primaryViewId = id;
        return this;
    }

    public ExpressAdConfigBuilder iconViewId(int id) {
        iconViewId = id;
        return this;
    }

    public ExpressAdConfigBuilder titleViewId(int id) {
        titleViewId = id;
        return this;
    }

    public ExpressAdConfigBuilder bodyViewId(int id) {
        bodyViewId = id;
        return this;
    }

    public ExpressAdConfigBuilder callToActionViewId(int id) {
        callToActionViewId = id;
        return this;
    }
}
