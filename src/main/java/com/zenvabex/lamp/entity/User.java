/*
 * Bean holding an own uuid, a parent uuid and a list of GroupInfo entries. The list reference is
 * stored and returned as given, and is null until set.
 */
package com.zenvabex.lamp.entity;

import java.util.List;

/**
 * 二维码分享的内容
 */
public class User {
    private String uuid;
    private String parentUuid;
    private List<GroupInfo> groupInfos;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    public List<GroupInfo> getGroupInfos() {
        return groupInfos;
    }

    public void setGroupInfos(List<GroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }
}
