/*
 * The parsed push settings. Both switches are plain booleans on a static nested class, so each one
 * is false unless the parsed answer sets it true.
 */
package com.quavivik.normandy.app.me.remind;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The push settings answer: whether messages and rating messages are pushed.
 */
public class MessagePushConfigResult extends BaseRequestSingleData<MessagePushConfigResult.PushConfig> {

    public static class PushConfig {
        private boolean isReceiveMessage;
        private boolean isReceiveRatingMessage;

        public boolean isReceiveMessage() {
            return isReceiveMessage;
        }

        public boolean isReceiveRatingMessage() {
            return isReceiveRatingMessage;
        }
    }
}
