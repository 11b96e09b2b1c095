// Stand-in for the HTTP client's media type (cxx): hands on to OkHttp 3.
package com.lannotix.ads;

import okhttp3.MediaType;

public class cxx {

    final MediaType mediaType;

    private cxx(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static cxx Aux(String type) {
        return new cxx(MediaType.parse(type));
    }
}
