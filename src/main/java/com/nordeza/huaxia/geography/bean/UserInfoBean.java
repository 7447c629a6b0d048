/*
 * Read-only profile of the logged-in member. The gender code and the phone number are kept as
 * Strings.
 */
package com.nordeza.huaxia.geography.bean;

/**
 * Current user profile; gender is "M", "F" or other.
 */
public class UserInfoBean {
    private String memberId;
    private String gender;
    private String nickName;
    private String headImgUrl;
    private String phoneNo;

    public String getMemberId() {
        return memberId;
    }

    public String getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getPhoneNo() {
        return phoneNo;
    }
}
