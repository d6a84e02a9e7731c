// Stand-in for OkGo 3 (com.lzy.okgo): the singleton that holds the OkHttpClient, the application
// context and the retry count, and starts GET requests. The HTTP work is done by OkHttp.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private int retryCount = 3;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    /** The Application given to init, or null when init was not called. */
    public Context getContext() {
        return context;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public synchronized OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    /** Only stored: this stand-in never caches. */
    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkGo setRetryCount(int count) {
        retryCount = Math.max(0, count);
        return this;
    }

    /** Cancels every call under way or queued on the client; cancelled calls report nothing. */
    public void cancelAll() {
        getOkHttpClient().dispatcher().cancelAll();
    }
}
