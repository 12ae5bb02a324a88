/*
 * Gson fills avatarUrl from the profile's avatar_large field; the class only reads it back.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * The part of a Weibo user profile the avatar import reads: the avatar's URL.
 */
public class WeiboUserInfo {

    @SerializedName("avatar_large")
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
