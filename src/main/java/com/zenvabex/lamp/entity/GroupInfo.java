/*
 * Plain bean pairing a display name with an integer group id; they stay null and 0 until set.
 */
package com.zenvabex.lamp.entity;

/**
 * 群组：名称及群组号
 */
public class GroupInfo {
    private String name;
    private int groupId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
