/*
 * The number sits in MessageCount.unread, an int that is 0 unless the answer sets it.
 */
package com.quavivik.normandy.app.message.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

import java.io.Serializable;

import app.core.Alias;

/**
 * The answer of the unread-message count: "data" holds the number of unread messages.
 */
public class MessageCountResult extends BaseRequestSingleData<MessageCountResult.MessageCount> {

    public static class MessageCount implements Serializable {

        @Alias(name = "unread")
        private int unread;

        public int getUnread() {
            return unread;
        }
    }
}
