/*
 * Extends the search entry (uid, nickname, icon) with the profile fields a friend sees.
 * HxFriendListResponse and HxAddFriendResponseEntity build on it.
 */
package com.galnelor.abroad.moldel;

/**
 * A user profile as a friend sees it: the search fields plus birthday, city, gender, height and weight.
 */
public class HxFriendsModel extends HxFriendSearchListResponse {

    /**
     * Birthday, city and gender are kept as text with no format check, and stay null until set.
     */
    private String birthday;
    private String city;
    private String gender;
    /**
     * Height and weight are whole ints here, unlike the Float fields of EdtProfile; both are 0
     * when never set.
     */
    private int height;
    private int weight;

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }
}
