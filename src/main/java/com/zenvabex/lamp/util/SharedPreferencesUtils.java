/*
 * Wraps one private preferences file, storing objects as Gson JSON strings and reading them back
 * by class. Each getInstance builds a new wrapper. Android returns the same SharedPreferences
 * object for a file name within a process, so all wrappers see the same data.
 */
package com.zenvabex.lamp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地存储：对象以Gson JSON保存在同一个SharedPreferences文件中
 */
public class SharedPreferencesUtils {
    private static final String SP_NAME = "lamp_config";
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private SharedPreferencesUtils(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils getInstance(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public void saveObjectToSharedPreferences(String key, Object object) {
        saveSharedPreferences(key, mGson.toJson(object));
    }

    //以类名为键保存
    public void saveObjectToSharedPreferences(Object object) {
        // Two classes with the same simple name share one key and overwrite each other.
        saveObjectToSharedPreferences(object.getClass().getSimpleName(), object);
    }

    public <T> T readObjectToSharedPreferences(String key, Class<T> clazz) {
        return mGson.fromJson(readSharedPreferences(key), clazz);
    }

    public void saveSharedPreferences(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        mPreferences.edit().putString(key, value).apply();
    }

    public String readSharedPreferences(String key) {
        return mPreferences.getString(key, null);
    }
}
