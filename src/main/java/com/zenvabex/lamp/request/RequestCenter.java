/*
 * Lazily created singleton that hands typed Retrofit calls to ApiClient.getData; login builds a
 * UserRequest.Login proxy against the default base URL and enqueues its getStream call.
 */
package com.zenvabex.lamp.request;

import com.zenvabex.lamp.entity.request.LoginRequest;
import com.zenvabex.lamp.entity.result.LoginResult;
import com.zenvabex.lamp.request.mode.UserRequest;

import retrofit2.Call;

public class RequestCenter {
    private static RequestCenter requestCenter;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RequestCenter getInstance() {
        if (requestCenter == null) {
            requestCenter = new RequestCenter();
        }
        return requestCenter;
    }

    public <T> void returnResultData(Call<T> call, MyCallback<T> myCallback) {
        ApiClient.getData(call, myCallback);
    }

    //登录
    public void login(LoginRequest request, MyCallback<LoginResult> myCallback) {
        returnResultData(ApiClient.getTwitchTvApiClient(UserRequest.Login.class)
                .getStream(request), myCallback);
    }


}
