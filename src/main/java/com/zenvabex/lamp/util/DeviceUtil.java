/*
 * Keeps device identity and settings in SharedPreferences and mirrors them into static LampData
 * fields. initDeviceInfo resolves the current UUID (the stored one, else one derived from
 * ANDROID_ID) and persists it. It derives a one-byte source address and a two-byte master address
 * from the UUID's hash. It then loads the group list from stored JSON or from the five defaults.
 * ResetDeviceInfo overwrites the stored UUID and groups and reruns initDeviceInfo, so LampData
 * matches what is stored. Language is stored separately and applied to the resources by
 * updateAppLanguage.
 */
package com.zenvabex.lamp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.config.LampConfig;
import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.entity.MyGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息：语言、版本、UUID及由其得出的广播地址、群组
 */
public class DeviceUtil {

    /**
     * Index i holds the name for group id i, so this length sets the default group count at five.
     */
    private static final int[] GROUP_NAMES = {R.string.group_name_0, R.string.group_name_1,
            R.string.group_name_2, R.string.group_name_3, R.string.group_name_4};

    //应用所选语言，未选择时跟随系统
    public static void updateAppLanguage(Context context) {
        String language = getLanguage(context);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Changes this context's resources in place, so strings loaded after the call use the new
        // locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getLanguage(Context context) {
        String language = SharedPreferencesUtils.getInstance(context).readSharedPreferences(LampConfig.SP_LANGUAGE);
        if (TextUtils.isEmpty(language)) {
            language = LampData.systemLanguage;
        }
        return language;
    }

    public static void setLanguage(Context context, String language) {
        SharedPreferencesUtils.getInstance(context).saveSharedPreferences(LampConfig.SP_LANGUAGE, language);
    }

    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    //当前UUID，未保存时为本机UUID
    public static String getDeviceUUID(Context context) {
        String uuid = SharedPreferencesUtils.getInstance(context).readSharedPreferences(LampConfig.SP_CURRENT_UUID);
        return TextUtils.isEmpty(uuid) ? getLocalUUID(context) : uuid;
    }

    private static String getLocalUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Name-based UUID from the ANDROID_ID bytes, so the same id always gives the same UUID;
        // String.valueOf turns a null id into the text "null".
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void saveDeviceUUID(Context context, String uuid) {
        SharedPreferencesUtils.getInstance(context).saveSharedPreferences(LampConfig.SP_CURRENT_UUID, uuid);
    }

    //本机广播地址 0-255
    public static int getDeviceSrc(String uuid) {
        // Low 8 bits of String.hashCode, e.g. a hash of 0x12345678 gives 0x78, which is 120.
        return uuid.hashCode() & 0xFF;
    }

    //主控地址，两个字节
    public static byte[] getMasterControlAddr2(String uuid) {
        int hash = uuid.hashCode();
        // Top two bytes of the hash, e.g. 0x12345678 gives {0x12, 0x34}.
        return new byte[]{(byte) (hash >> 24), (byte) (hash >> 16)};
    }

    //默认群组：第0项不显示，另有四个群组
    public static List<MyGroup> initGroupInfo(Context context) {
        List<MyGroup> groups = new ArrayList<>();
        for (int i = 0; i < GROUP_NAMES.length; i++) {
            MyGroup group = new MyGroup();
            group.setGroupId(i);
            group.setName(context.getString(GROUP_NAMES[i]));
            groups.add(group);
        }
        return groups;
    }

    public static String getGroupInfosGson(Context context) {
        String json = SharedPreferencesUtils.getInstance(context).readSharedPreferences(LampConfig.SP_GROUP_INFO);
        // With nothing stored, the defaults are serialized so callers always get JSON.
        return TextUtils.isEmpty(json) ? new Gson().toJson(initGroupInfo(context)) : json;
    }

    public static void saveGroupInfosGson(Context context, List<MyGroup> groups) {
        SharedPreferencesUtils.getInstance(context).saveObjectToSharedPreferences(LampConfig.SP_GROUP_INFO, groups);
    }

    public static void initDeviceInfo(Context context) {
        LampData.mDeviceUUId = getDeviceUUID(context);
        // Saving here persists a fallback UUID, so later reads return the same value.
        saveDeviceUUID(context, LampData.mDeviceUUId);
        LampData.mSrc = getDeviceSrc(LampData.mDeviceUUId);
        LampData.mMasterControlAddr = getMasterControlAddr2(LampData.mDeviceUUId);
        // The TypeToken keeps the generic type, so Gson builds MyGroup elements rather than maps.
        LampData.groupInfoList = new Gson().fromJson(getGroupInfosGson(context),
                new TypeToken<ArrayList<MyGroup>>() {
                }.getType());
    }

    //恢复本机UUID及默认群组并保存
    public static void ResetDeviceInfo(Context context) {
        saveDeviceUUID(context, getLocalUUID(context));
        saveGroupInfosGson(context, initGroupInfo(context));
        initDeviceInfo(context);
    }
}
