// Stand-in for the HTTP client's response type (cyc) and its body: hands on to OkHttp 3.
package com.lannotix.ads;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class cyc {

    private final Response response;

    cyc(Response response) {
        this.response = response;
    }

    /** True for a 2xx status. */
    public boolean aux() {
        return response.isSuccessful();
    }

    public Body cOn() {
        ResponseBody body = response.body();
        return body == null ? null : new Body(body);
    }

    public static class Body {
        private final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        /** The whole body as a string. */
        public String AuX() throws IOException {
            return body.string();
        }
    }
}
