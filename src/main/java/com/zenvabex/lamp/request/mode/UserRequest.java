/*
 * Retrofit service; Login posts a LoginRequest as the JSON body to the relative path login and
 * yields a Call<LoginResult>.
 */
package com.zenvabex.lamp.request.mode;

import com.zenvabex.lamp.entity.request.LoginRequest;
import com.zenvabex.lamp.entity.result.LoginResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserRequest {

    interface Login {
        @POST("login")
        Call<LoginResult> getStream(@Body LoginRequest request);
    }
}
