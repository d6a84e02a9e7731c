/*
 * Result callback base class: only getCallbackData must be implemented, and isSuccess and
 * onFailure do nothing unless overridden.
 */
package com.zenvabex.lamp.request;

public abstract class MyCallback<T> {

    /**
     * Http成功
     */
    public void isSuccess() {

    }

    public abstract void getCallbackData(T bean);

    /**
     * failed callback
     * Http异常
     */
    public void onFailure() {
    }


}
