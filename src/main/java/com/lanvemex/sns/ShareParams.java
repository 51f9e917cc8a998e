/*
 * Serializable bean of string fields that describe a social account login. Values come in through
 * setters or through Gson, which fills nickname from the JSON key screen_name.
 */
package com.lanvemex.sns;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 登陆参数Bean类.
 */
public class ShareParams implements Serializable {

    /** 社交帐号ID */
    private String openId;

    /** 授权码 */
    private String accessToken;

    /** 昵称, Weibo's screen_name in the user info that SettingPageMessageHandler reads */
    @SerializedName("screen_name")
    private String nickname;

    /** 头像 */
    private String avatarUrl;

    /** 授权码有效时间 */
    private String expiresIn;

    /** 载荷数据 */
    private String payload;

    /**
     * Gson uses this no-argument constructor when it builds an instance from JSON.
     */
    public ShareParams() {
        super();
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * accessToken has no setter in this class, so only a JSON read or reflection can set it.
     */
    public String getAccessToken() {
        return this.accessToken;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    /**
     * The token lifetime is stored as given, as text, with no parsing or unit check.
     */
    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getExpiresIn() {
        return this.expiresIn;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return this.payload;
    }

}
