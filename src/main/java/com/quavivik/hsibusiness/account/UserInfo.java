/*
 * Plain mutable holder of the user's id, names, avatar, contact fields, signature, access and
 * refresh tokens and expireIn, with one getter and one setter per field and no checks. Numbers
 * start at 0 and strings at null until a setter runs.
 */
package com.quavivik.hsibusiness.account;

/**
 * The signed-in user as the app's features see it: a copy of the account module's record
 * (UserInfoProvider fills it), handed to AccountListeners and read for the avatar, name and id.
 */
public class UserInfo {
    private long userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String email;
    private String mobile;
    private String signature;
    /**
     * Setters store the value as given, so passing null replaces a stored token.
     */
    private String accessToken;
    private String refreshToken;
    /**
     * Kept as a bare number with no unit stated in this class; nothing here compares it to the
     * clock.
     */
    private long expireIn;

    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
    public long getExpireIn() { return expireIn; }
    public void setExpireIn(long expireIn) { this.expireIn = expireIn; }
}
