/*
 * Write-only holder: each field has a setter but no getter, so the values leave the object only
 * when it is serialized or sent as a whole. Because no serialVersionUID is declared, adding or
 * changing fields changes the computed default. A copy stored before such a change may then fail
 * to deserialize.
 */
package com.nordeza.huaxia.geography.bean;

import java.io.Serializable;

/**
 * Third-party login profile; sent whole as the login body and kept serialized for auto-login.
 */
public class DisanfangBean implements Serializable {
    private String appId;
    private String accessToken;
    /**
     * The only non-String field; it is a primitive long, so it defaults to 0 when never set.
     */
    private long expireTime;
    private String gender;
    private String openId;
    private String nickName;
    private String headImageUrl;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }
}
