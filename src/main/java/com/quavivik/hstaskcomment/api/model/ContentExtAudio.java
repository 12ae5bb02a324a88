/*
 * Describes an audio clip by its source URL, duration in seconds, reference, title and link. The
 * static from method builds an instance from a string holding a path and a time separated by a
 * comma; the title and link fields have no @Alias and are set only through their setters.
 */
package com.quavivik.hstaskcomment.api.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.core.Alias;
import app.core.ArrayUtils;
import app.core.Logger5;
import app.core.CardIdParser;

public class ContentExtAudio implements Serializable {

    private static final String TAG = "ContentExtAudio";

    private String mLinkUrl;
    private String mTitle;
    @Alias(name = "ref")
    private String mRefUrl;
    @Alias(name = "time")
    private int mTimeInSeconds;
    @Alias(name = "src")
    private String mAudioUrl;

    public String getRefUrl() {
        return mRefUrl;
    }

    public int getTimeInSeconds() {
        return mTimeInSeconds;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public void setRefUrl(String refUrl) {
        this.mRefUrl = refUrl;
    }

    public void setTimeInSeconds(int timeInSeconds) {
        this.mTimeInSeconds = timeInSeconds;
    }

    public void setAudioUrl(String audioUrl) {
        this.mAudioUrl = audioUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String mLinkUrl) {
        this.mLinkUrl = mLinkUrl;
    }

    /**
     * Precondition: pathWithTime must not be null, because trim runs before any check. For
     * example, " a.mp3,12 " is trimmed to "a.mp3,12", and then the URL becomes "a.mp3" and the
     * time is CardIdParser.parse("12").
     */
    public static ContentExtAudio from(String pathWithTime) {
        ContentExtAudio audio = new ContentExtAudio();
        String path = pathWithTime.trim();
        // An empty string, a string with no comma, or a lone comma becomes the whole audio URL,
        // and the time stays 0.
        if (TextUtils.isEmpty(path) || !path.contains(",") || path.equalsIgnoreCase(",")) {
            audio.setAudioUrl(path);
            return audio;
        }

        Logger5.log(TAG, "pathWithTime = " + path);

        // String.split drops trailing empty pieces, so "a.mp3," yields one piece and falls back to
        // using the whole string, comma included, as the URL.
        String[] pathArr = path.split(",");
        if (ArrayUtils.isEmpty(pathArr) || pathArr.length < 2) {
            audio.setAudioUrl(path);
            return audio;
        }

        // Only the first two pieces are used: "a,1,2" gives the URL "a" and the time from "1", and
        // ",12" gives the empty URL "" with the time from "12".
        audio.setAudioUrl(pathArr[0]);

        String time = pathArr[1];
        audio.setTimeInSeconds(CardIdParser.parse(time));

        return audio;
    }
}
