// Stand-in for OkGo 3's request callback (com.lzy.okgo.callback.Callback): what Request.execute
// reports to, on the main looper, and how it turns the HTTP answer into the body (off the main thread).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    /** Called on OkHttp's thread with a 2xx answer; the caller closes the response. */
    T convertResponse(okhttp3.Response response) throws IOException;
}
