/*
 * Audio attached to content: a source URL, a reference URL and a length in seconds, plus a title
 * and a link URL that have no @Alias. The static from method builds an instance from a url,time
 * string.
 */
package com.quavivik.league.api.model.circle;

import android.text.TextUtils;

import java.io.Serializable;

import app.core.Alias;
import app.core.ArrayUtils;
import app.core.CardIdParser;
import app.core.Logger5;

public class ContentExtAudio implements Serializable {

    private static final String TAG = "ContentExtAudio";

    @Alias(name = "ref")
    private String mRefUrl;

    @Alias(name = "time")
    private int mTimeInSeconds;
    @Alias(name = "src")
    private String mAudioUrl;

    private String mTitle;
    private String mLinkUrl;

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
        mRefUrl = refUrl;
    }

    public void setTimeInSeconds(int timeInSeconds) {
        mTimeInSeconds = timeInSeconds;
    }

    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    /**
     * source must be non-null, because trim runs first. An empty string, a string without a comma,
     * or a lone comma becomes the audio URL, with the time left at 0.
     */
    public static ContentExtAudio from(String source) {

        ContentExtAudio ret = new ContentExtAudio();
        source = source.trim();
        if (TextUtils.isEmpty(source) || !source.contains(",") || source.equalsIgnoreCase(",")) {
            ret.setAudioUrl(source);
            return ret;
        }

        Logger5.log(TAG, "pathWithTime = " + source);

        // For example, a.mp3,12 splits into a.mp3 and 12; any parts after the second are ignored.
        String[] audioMeta = source.split(",");
        // Trailing empty parts are dropped by split, so a, yields one element and ,, yields none.
        // Both cases fall to the else branch and store the whole trimmed string as the URL.
        if (!ArrayUtils.isEmpty(audioMeta) && audioMeta.length >= 2) {
            String audioUrl = audioMeta[0];
            String time = audioMeta[1];

            ret.setAudioUrl(audioUrl);
            ret.setTimeInSeconds(CardIdParser.parse(time));
        } else {
            ret.setAudioUrl(source);
        }
        return ret;
    }


}
