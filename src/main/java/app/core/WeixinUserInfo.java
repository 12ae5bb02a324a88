/*
 * Gson fills avatarUrl from the profile's headimgurl field; the class only reads it back.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * The part of a WeChat user profile the avatar import reads: the avatar's URL.
 */
public class WeixinUserInfo {

    @SerializedName("headimgurl")
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
