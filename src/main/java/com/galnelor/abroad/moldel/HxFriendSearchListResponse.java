/*
 * Holds one user found by a profile search: uid, nickname and icon, set and read through plain
 * accessors. HxFriendsModel extends it, so every friend entry carries these three fields too.
 */
package com.galnelor.abroad.moldel;

/**
 * One user in the getProfile#profileList reply.
 */
public class HxFriendSearchListResponse {

    private long uid;
    private String nickname;
    private String icon;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }
}
