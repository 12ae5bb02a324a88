/*
 * Groups the attachments of one piece of content by kind: images, audio, emotions, URLs and
 * replies, each in its own list under an @Alias name. Every list starts empty and has only a
 * getter, which returns the stored list, so callers add or clear items in place.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * 圈子对象扩展模型
 */
public class ContentExtWrapper implements Serializable {



    @Alias(name = "img")
    private List<ContentExtImage> mImages = new ArrayList<>();

    @Alias(name = "audio")
    private List<ContentExtAudio> mAudios = new ArrayList<>();
    @Alias(name = "emotion")
    private List<ContentExtEmotion> mEmotions = new ArrayList<>();

    @Alias(name = "url")
    private List<ContentExtUrl> mUrls = new ArrayList<>();

    @Alias(name = "reply")
    private List<ContentExtReply> mReplies = new ArrayList<>();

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
