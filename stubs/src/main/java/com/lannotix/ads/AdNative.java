// Stand-in for the ad SDK's native ad (AdNative), which cannot be had: the filled content of one ad,
// its title, body and call to action. Ads exist only where a test's own call makes one.
package com.lannotix.ads;

public class AdNative {

    private final String title;
    private final String body;
    private final String callToAction;

    public AdNative(String title, String body, String callToAction) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
