// Stand-in for OkGo 3's request base class (com.lzy.okgo.request.base.Request): runs the call
// with OkGo's OkHttpClient, retries, and reports to the callback on the main looper.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The OkHttp request this request sends. */
    protected abstract okhttp3.Request buildRequest();

    /**
     * Calls onStart (at once when on the main thread), then runs the call asynchronously. A non-2xx
     * answer or an IOException is retried OkGo.getRetryCount() more times before onError. A call
     * cancelled with OkGo.cancelAll() reports nothing more.
     */
    public void execute(final Callback<T> callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            postError(callback, new IOException("Bad URL: " + url, e));
            return;
        }
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        enqueue(client, request, callback, OkGo.getInstance().getRetryCount());
    }

    private void enqueue(final OkHttpClient client, final okhttp3.Request request,
                         final Callback<T> callback, final int retriesLeft) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                if (retriesLeft > 0) {
                    enqueue(client, request, callback, retriesLeft - 1);
                } else {
                    postError(callback, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final T body;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message()
                                + " for " + request.url());
                    }
                    body = callback.convertResponse(response);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // OkGo's callbacks also get onFinish after onSuccess or onError; this
                        // stub's Callback has no such method, so nothing follows this call.
                        callback.onSuccess(new Response<T>(body, null));
                    }
                });
            }
        });
    }

    private void postError(final Callback<T> callback, final IOException e) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Response<T>(null, e));
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
