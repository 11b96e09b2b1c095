/*
 * Runs one HTTP request and hands its outcome back to a Handler. The setters fill in the request,
 * and start passes execute to BackgroundExecutor and then posts the result. execute leaves the
 * status code and the full body in fields that the getters read once onCompleted arrives. cancel
 * sets a flag that is checked just before the listener would run, and it disconnects the
 * connection if one is open.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;

import com.welvanor.common.connection.httplib.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP exchange run off the main thread with HttpURLConnection. The listener is called on the
 * handler given to start: onCompleted once a response arrived (any status), onFailed when no
 * response could be had. Nothing is reported after cancel.
 */
public class HttpTask {

    public interface HttpCallback {
        void onCompleted(HttpTask request);

        void onFailed(HttpTask request, AdError error);
    }

    private final String url;
    private final HttpRequest.HttpMethod method;
    private final Map<String, String> headers = new HashMap<>();
    private String body;
    private int connectTimeout;
    private int readTimeout;
    private HttpCallback listener;
    /**
     * Volatile because cancel writes it on one thread while the posted runnable reads it on the
     * handler's thread.
     */
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private int responseCode;
    private byte[] responseBody;

    public HttpTask(String url, HttpRequest.HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public HttpTask setBody(String body) {
        this.body = body;
        return this;
    }

    public HttpTask setHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    /** Milliseconds; 0 or less waits without limit. */
    public HttpTask setConnectTimeout(int timeoutMs) {
        this.connectTimeout = Math.max(0, timeoutMs);
        return this;
    }

    public HttpTask setReadTimeout(int timeoutMs) {
        this.readTimeout = Math.max(0, timeoutMs);
        return this;
    }

    public HttpTask setListener(HttpCallback listener) {
        this.listener = listener;
        return this;
    }

    /** Runs the request in the background; a null handler reports on the main thread. */
    public void start(Handler handler) {
        // The main looper always exists, so a caller without a looper of its own can still receive
        // the report.
        final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdError error = null;
                try {
                    execute();
                } catch (Exception e) {
                    error = new AdError(-1, String.valueOf(e));
                }
                final AdError failure = error;
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery time, so a cancel that comes after the request
                        // finished but before this runs still suppresses the report.
                        if (cancelled || listener == null) return;
                        if (failure == null) {
                            listener.onCompleted(HttpTask.this);
                        } else {
                            listener.onFailed(HttpTask.this, failure);
                        }
                    }
                });
            }
        });
    }

    private void execute() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        try {
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only a null body skips the output stream; an empty string still opens it and sends
            // zero bytes.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            responseCode = conn.getResponseCode();
            // Statuses of 400 and above carry their body in the error stream. getErrorStream can
            // return null, which leaves responseBody as an empty array.
            InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            responseBody = bytes.toByteArray();
        } finally {
            // Runs on both success and failure, so the connection is released before start posts
            // the outcome.
            conn.disconnect();
        }
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) conn.disconnect();
    }

    /** A 2xx answer, or 304 (not modified). */
    public boolean isSucceeded() {
        // responseCode stays 0 when execute failed before getting a status, so this is then false.
        return (responseCode >= 200 && responseCode < 300) || responseCode == 304;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBodyString() {
        // Stays null when execute failed before storing a body. The bytes are decoded as UTF-8
        // whatever charset the response named.
        return responseBody == null ? null : new String(responseBody, StandardCharsets.UTF_8);
    }
}
