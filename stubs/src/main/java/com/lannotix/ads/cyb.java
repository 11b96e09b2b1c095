// Stand-in for the HTTP client's request body type (cyb): hands on to OkHttp 3.
package com.lannotix.ads;

import okhttp3.RequestBody;

public class cyb {

    final RequestBody body;

    private cyb(RequestBody body) {
        this.body = body;
    }

    public static cyb aux(cxx mediaType, String content) {
        return new cyb(RequestBody.create(mediaType.mediaType, content));
    }
}
