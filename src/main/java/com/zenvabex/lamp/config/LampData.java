/*
 * Keeps global state in public static fields that any code can read or overwrite at any time;
 * nothing here synchronizes access or resets values.
 */
package com.zenvabex.lamp.config;

import com.zenvabex.lamp.entity.MyGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务类型全局数据
 */
public class LampData {
    public final static String TAG = "lampTag";
    //设备唯一UUID 设备的广播包需要用设备UUID来填充,作为设备的地址(本地保存，每次扫描到都验证一下，不一致则修改本地数据)
    public static String mDeviceUUId;
    //广播包的主控地址
    public static byte[] mMasterControlAddr;
    //当前手机的广播地址(默认为255 0xFF)
    public static int mSrc = -1;
    //用户注册设置密码登录类型
    public static int type;
    //系统语言
    public static String systemLanguage;
    //当前登陆用户的所有分享
    public static List<MyGroup> groupInfoList = new ArrayList<>();
}
