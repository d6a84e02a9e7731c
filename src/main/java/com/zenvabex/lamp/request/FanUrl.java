/*
 * Profile endpoint URLs, both built from a host that is read once from the lamp.profile.server
 * system property when the class loads.
 */
package com.zenvabex.lamp.request;

public class FanUrl {

    //版本信息服务器，可由系统属性lamp.profile.server指定
    public static final String PROFILE_HOST = System.getProperty("lamp.profile.server", "https://profile-host.example");
    public static final String PROFILE_CN = PROFILE_HOST + "/profile-cn";
    public static final String PROFILE_US = PROFILE_HOST + "/profile-en";
}
