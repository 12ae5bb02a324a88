/*
 * A read-only holder with getters only, so its values come solely from deserialization. The nested
 * Introduction keeps the texts and media of the creator's page apart from the identifying fields.
 */
package com.quavivik.hstask.api.model;

import java.io.Serializable;

/**
 * The teacher who made a task, with the texts, picture and audio of the teacher's page.
 */
public class TaskCreator implements Serializable {
    private long hujiangid;
    private String name;
    private String imageUrl;
    private int hot;
    private Introduction introduction;

    public long getHujiangid() {
        return hujiangid;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getHot() {
        return hot;
    }

    public Introduction getIntroduction() {
        return introduction;
    }

    /**
     * Serializable like the outer class, because serializing a TaskCreator also serializes its
     * introduction field and would fail without it.
     */
    public static class Introduction implements Serializable {
        private String signature;
        private String backgroundText;
        private String backgroundImageUrl;
        private String backgroundAudioUrl;

        public String getSignature() {
            return signature;
        }

        public String getBackgroundText() {
            return backgroundText;
        }

        public String getBackgroundImageUrl() {
            return backgroundImageUrl;
        }

        public String getBackgroundAudioUrl() {
            return backgroundAudioUrl;
        }
    }
}
