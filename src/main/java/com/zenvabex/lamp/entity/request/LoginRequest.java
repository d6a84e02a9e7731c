/*
 * Body object for the login call in UserRequest.Login, carrying the card number, uuid, software
 * version and three integer type codes. Only the card number can be read back; the int fields stay
 * 0 if never set.
 */
package com.zenvabex.lamp.entity.request;

/**
 * 登录请求
 */
public class LoginRequest {
    private String cardNumber;
    private int productType;
    private int userType;
    private int deviceType;
    private String uuid;
    private String softwareVersion;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
