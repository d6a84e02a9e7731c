/*
 * Runs setup once when the app process starts: it records the system language and applies the app
 * language, initialises Umeng analytics, and configures OkGo with a logging OkHttp client, no
 * cache and three retries. The language step runs again on every configuration change. The
 * instance also keeps itself in a static field, so getContext can hand it out anywhere.
 */
package com.zenvabex.lamp.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.util.DeviceUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Locale;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class LampApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        initLanguage();
        //组件初始化
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.init(getApplicationContext(), 1, null);
        initOkgo();
        // Assigned after the setup calls, so getContext returns null if any of those calls reaches
        // it before this line.
        context = this;

    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initLanguage();
    }

    /**
     * 初始化语言设置
     */
    private void initLanguage() {
        //获取系统语言
        LampData.systemLanguage = Locale.getDefault().getLanguage();
        //更新应用语言
        DeviceUtil.updateAppLanguage(getApplicationContext());
    }

    private void initOkgo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");

        // Logs full request and response bodies, at INFO level.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        // init must come before the cache, client and retry settings on the next line.
        OkGo.getInstance().init(this);                       //必须调用初始化
        OkGo.getInstance().setCacheMode(CacheMode.NO_CACHE).setOkHttpClient(builder.build()).
                setRetryCount(3);
    }
}
