/*
 * A serializable account user as the server sends it, filled through Alias names. Setters let the
 * app update names, tokens and contacts locally. Strings default to empty rather than null, except
 * avatarTimeStamp.
 */
package com.quavivik.account.api.model;

import java.io.Serializable;

import app.core.Alias;

/**
 * The account server's user: ids, names, tokens (expire_in in seconds), avatar and contacts.
 * NULL stands for no user (id 0). A guest (trial) user is marked is_trial.
 */
public class UserInfo implements Serializable {

    /**
     * An ordinary instance with id 0, empty strings and guest false. Its setters still work on it,
     * and any change shows for every holder of NULL.
     */
    public static final UserInfo NULL = new UserInfo();

    @Alias(name = "user_id")
    private long userId;
    @Alias(name = "user_name")
    private String userName = "";
    @Alias(name = "nick_name")
    private String nickName = "";
    @Alias(name = "access_token")
    private String accessToken = "";
    @Alias(name = "refresh_token")
    private String refreshToken = "";
    /**
     * Kept in seconds, as the token answers carry it; the class does not turn it into a point in
     * time.
     */
    @Alias(name = "expire_in")
    private long expireIn;
    private String avatar = "";
    @Alias(name = "avatar_time_stamp")
    private String avatarTimeStamp;
    private String email = "";
    private String mobile = "";
    private String signature = "";
    @Alias(name = "is_trial")
    private boolean guest;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarTimeStamp(String avatarTimeStamp) {
        this.avatarTimeStamp = avatarTimeStamp;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /** A trial account, made for this device without a sign-up. */
    public boolean isGuest() {
        return guest;
    }

    @Override
    public String toString() {
        // Prints only the id, user name and nick name, so tokens, contacts and avatar stay out of
        // the text.
        return "UserInfo{userId=" + userId + ", userName=" + userName + ", nickName=" + nickName + "}";
    }
}
