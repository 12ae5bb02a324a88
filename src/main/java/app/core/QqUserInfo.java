/*
 * Gson fills avatarUrl from the JSON field figureurl_qq_2, and it stays null when the profile
 * lacks that field.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * The part of a QQ user profile the avatar import reads: the avatar's URL.
 */
public class QqUserInfo {

    @SerializedName("figureurl_qq_2")
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
