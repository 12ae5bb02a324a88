/*
 * Wraps the content field of a record answer; both the extensive and intensive record results
 * carry this type.
 */
package com.quavivik.hssubtask.listening.model;

import java.io.Serializable;

import app.core.Alias;

/**
 * The user's record of an intensive listening; content is null until the exercise was done.
 */
public class IntensiveSubTaskV2Record implements Serializable {
    @Alias(name = "content")
    private ListeningRecordContent content;

    public ListeningRecordContent getContent() {
        return content;
    }
}
