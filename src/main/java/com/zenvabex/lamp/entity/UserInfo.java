/*
 * Holds a card number, written only through its one setter.
 */
package com.zenvabex.lamp.entity;

public class UserInfo {
    private String cardNum;

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
