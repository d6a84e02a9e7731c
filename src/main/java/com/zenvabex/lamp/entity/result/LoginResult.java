/*
 * Response object of the login call; it has no setters, only two getters.
 */
package com.zenvabex.lamp.entity.result;

/**
 * 登录结果：returnCode为0时result为卡号
 */
public class LoginResult {
    private int returnCode;
    private String result;

    public int getReturnCode() {
        return returnCode;
    }

    public String getResult() {
        return result;
    }
}
