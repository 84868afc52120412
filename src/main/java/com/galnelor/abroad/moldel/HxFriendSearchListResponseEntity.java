/*
 * One page of the profile search reply: the page number and the users on it.
 */
package com.galnelor.abroad.moldel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the getProfile#profileList command: one page of users.
 */
public class HxFriendSearchListResponseEntity {

    private int page;
    /**
     * Starts as an empty list, so getFriendList gives a list, not null, until setFriendList
     * replaces it. That setter stores the list it is given, null included.
     */
    private List<HxFriendSearchListResponse> friendList = new ArrayList<HxFriendSearchListResponse>();

    public void setPage(int page) {
        this.page = page;
    }

    public List<HxFriendSearchListResponse> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<HxFriendSearchListResponse> friendList) {
        this.friendList = friendList;
    }

    public int getPage() {
        return page;
    }
}
