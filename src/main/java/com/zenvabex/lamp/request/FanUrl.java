package com.zenvabex.lamp.request;

public class FanUrl {

    public static final String PROFILE_CN = "https://profile-host.example/profile-cn";
    public static final String PROFILE_US = "https://profile-host.example/profile-en";
}
