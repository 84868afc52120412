package com.galnelor.abroad.moldel;

/**
 * One friend in the userFriend#friendList reply: a friend profile with its signature.
 */
public class HxFriendListResponse extends HxFriendsModel {

    private String signature;

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }
}
