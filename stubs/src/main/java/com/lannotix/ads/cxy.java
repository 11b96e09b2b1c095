// Stand-in for the HTTP client the code was built against (its obfuscated OkHttp client, cxy):
// only the members ApiClient calls, handing on to OkHttp 3.
package com.lannotix.ads;

import okhttp3.OkHttpClient;

public class cxy {

    private final OkHttpClient client;

    private cxy(OkHttpClient client) {
        this.client = client;
    }

    public static Builder aux() {
        return new Builder();
    }

    /** A call for the request. */
    public cxf aux(cya request) {
        return new cxf(client.newCall(request.request));
    }

    public static class Builder {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public cxy pRN() {
            return new cxy(builder.build());
        }
    }
}
