/*
 * A read-only customer record, except for userImage, which is the one field with a setter.
 */
package com.dorlarix.ryxb.info;

/**
 * The customer's record (findCustomerById); userGender 1 is male.
 */
public class UserInfo {

    private String nickname;
    private String levelName;
    private String userImage;
    private String birthday;
    /**
     * userGender is an int, so a missing key reads as 0; only 1 has the meaning stated above.
     */
    private int userGender;

    public String getNickname() {
        return nickname;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
