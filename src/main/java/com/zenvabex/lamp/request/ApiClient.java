/*
 * Creates Retrofit service proxies that use Gson conversion over an OkHttp client logging full
 * traffic, and runs calls asynchronously, reporting results to a MyCallback. Nothing is cached:
 * every getApiClient call builds a new OkHttp client and Retrofit instance.
 */
package com.zenvabex.lamp.request;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final long connectTimeOut = 60L;
    public static final long readTimeOut = 60L;
    public static final long writeTimeOut = 60L;


    //服务器地址，可由系统属性lamp.server指定
    public static final String HTTP_BASE_URL = System.getProperty("lamp.server", "http://203.0.113.10:8081");

    public static <T> T getTwitchTvApiClient(Class<T> t) {
        return getApiClient(t, HTTP_BASE_URL);
    }

    public static <T> T getApiClient(Class<T> t, String HTTP_BASE_URL) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HTTP_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClient())
                .build();
        return retrofit.create(t);
    }

    public static <T> void getData(Call<T> call, final MyCallback<T> callback) {
        // enqueue runs the request off the calling thread; on Android, Retrofit delivers these
        // callbacks on the main thread.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Every HTTP response counts as success, error statuses included; getCallbackData
                // is skipped when the body is null, which is what Retrofit returns for non-2xx
                // responses.
                T t = response.body();
                if (callback != null)
                    callback.isSuccess();
                if (t != null) {
                    if (callback != null) {
                        callback.getCallbackData(t);
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable throwable) {
                // Network errors, timeouts and body conversion failures end up here.
                Log.e("", "onFailure: --------------------->" + throwable.getMessage());
                throwable.printStackTrace();
                if (callback != null)
                    callback.onFailure();
            }
        });
    }


    public static <T> OkHttpClient getClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("RetrofitLog", "retrofitBack = " + message);
            }
        });
        // BODY level logs the headers and bodies of every request and response under the
        // RetrofitLog tag.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connect, write and read timeouts are each 10 seconds.
        return new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }


}
