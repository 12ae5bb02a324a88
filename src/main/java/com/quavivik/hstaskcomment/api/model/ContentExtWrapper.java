/*
 * Groups a comment's media into five typed lists: images, audio, emotions, links and replies. Each
 * list starts empty and has no setter, so the only ways to change one are through the alias-tagged
 * field or by changing the live list a getter returns.
 */
package com.quavivik.hstaskcomment.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class ContentExtWrapper implements Serializable {

    @Alias(name = "img")
    private List<ContentExtImage> mImages = new ArrayList<ContentExtImage>();
    @Alias(name = "audio")
    private List<ContentExtAudio> mAudios = new ArrayList<ContentExtAudio>();
    @Alias(name = "emotion")
    private List<ContentExtEmotion> mEmotions = new ArrayList<ContentExtEmotion>();
    @Alias(name = "url")
    private List<ContentExtUrl> mUrls = new ArrayList<ContentExtUrl>();
    @Alias(name = "reply")
    private List<ContentExtReply> mReplies = new ArrayList<ContentExtReply>();

    /**
     * Returns the stored list itself, so anything added to the result changes this wrapper; the
     * other four getters work the same way.
     */
    public List<ContentExtImage> getImages() {
        return mImages;
    }

    public List<ContentExtAudio> getAudios() {
        return mAudios;
    }

    public List<ContentExtEmotion> getEmotions() {
        return mEmotions;
    }

    public List<ContentExtUrl> getUrls() {
        return mUrls;
    }

    public List<ContentExtReply> getReplies() {
        return mReplies;
    }


}
