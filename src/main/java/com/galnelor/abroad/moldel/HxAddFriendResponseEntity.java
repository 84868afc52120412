package com.galnelor.abroad.moldel;

/**
 * Reply of the userFriend#addFriendSuccess command: the same fields as a friend-list entry.
 */
public class HxAddFriendResponseEntity extends HxFriendListResponse {
}
