// Stand-in for the HTTP client's request type (cya) and its builder: hands on to OkHttp 3.
package com.lannotix.ads;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class cya {

    final Request request;

    private cya(Request request) {
        this.request = request;
    }

    public static Builder aux() {
        return new Builder();
    }

    /** The request's URL. */
    public HttpUrl AUx() {
        return request.url();
    }

    public static class Builder {
        private final Request.Builder builder = new Request.Builder();

        public Builder aux(String url) {
            builder.url(url);
            return this;
        }

        /** GET. */
        public Builder aux() {
            builder.get();
            return this;
        }

        /** POST with the body. */
        public Builder aux(cyb body) {
            builder.post(body.body);
            return this;
        }

        /** Adds a header. */
        public Builder Aux(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public cya aUx() {
            return new cya(builder.build());
        }
    }
}
