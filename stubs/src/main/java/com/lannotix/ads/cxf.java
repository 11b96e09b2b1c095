// Stand-in for the HTTP client's call type (cxf): hands on to an OkHttp 3 Call.
package com.lannotix.ads;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class cxf {

    private final Call call;

    cxf(Call call) {
        this.call = call;
    }

    /** Enqueues the call; the callback runs on the client's thread. */
    public void aux(final cxg callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.aux(cxf.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                callback.aux(cxf.this, new cyc(response));
            }
        });
    }
}
