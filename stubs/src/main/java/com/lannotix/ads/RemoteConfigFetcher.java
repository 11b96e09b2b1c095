// Stand-in for the ad SDK's waterfall config fetcher (RemoteConfigFetcher), which cannot be had: it
// asks the strategy server (StrategyManager's address) with a GET for the placement's detailed
// waterfall, a JSON array.
package com.lannotix.ads;

import android.net.Uri;

import com.welvanor.common.connection.httplib.HttpRequest;

import org.json.JSONArray;

public class RemoteConfigFetcher {

    public interface FetchCallback {
        void onFetched(AdError error, JSONArray detailedWaterfall);
    }

    private final String placementName;
    private final int strategyId;
    private final FetchCallback callback;
    private HttpTask task;

    public RemoteConfigFetcher(String placementName, int strategyId, FetchCallback callback) {
        this.placementName = placementName;
        this.strategyId = strategyId;
        this.callback = callback;
    }

    /** timeoutMs 0 or less waits without limit. */
    public void fetch(int timeoutMs) {
        String url = Uri.parse(StrategyManager.getServerUrl()).buildUpon()
                .appendQueryParameter("placement", placementName)
                .appendQueryParameter("strategy_id", String.valueOf(strategyId)).build().toString();
        task = new HttpTask(url, HttpRequest.HttpMethod.GET);
        task.setConnectTimeout(timeoutMs).setReadTimeout(timeoutMs);
        task.setListener(new HttpTask.HttpCallback() {
            @Override
            public void onCompleted(HttpTask request) {
                if (request.getResponseCode() / 100 != 2) {
                    callback.onFetched(new AdError(request.getResponseCode(), "HTTP " + request.getResponseCode()), null);
                    return;
                }
                JSONArray waterfall;
                try {
                    waterfall = new JSONArray(request.getBodyString());
                } catch (Exception e) {
                    callback.onFetched(new AdError(-1, "bad waterfall: " + e.getMessage()), null);
                    return;
                }
                callback.onFetched(null, waterfall);
            }

            @Override
            public void onFailed(HttpTask request, AdError error) {
                callback.onFetched(error, null);
            }
        });
        task.start(CloudConfig.getInstance().getHandler());
    }

    public void cancel() {
        if (task != null) task.cancel();
    }
}
