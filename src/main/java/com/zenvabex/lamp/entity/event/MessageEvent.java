/*
 * Carries a single int index, given at construction and kept in a public field that callers read
 * or overwrite directly.
 */
package com.zenvabex.lamp.entity.event;

public class MessageEvent {

    public MessageEvent(int index) {
        this.index = index;
    }

    public int index = 0;


}
