/*
 * The map is created empty and is final, and the getter returns the live map, so callers fill it
 * in place. A key is an ordinal such as HSShareChannel.CHANNEL_WX_FRIEND.ordinal(), which is 3.
 */
package com.quavivik.hsibusiness.share.model;

import java.util.HashMap;
import java.util.Map;

/**
 * What the share panel shows: the config of each channel, keyed by the channel's ordinal.
 */
public class HSShareConfig {
    private final Map<Integer, HSShareChannel.HSChannelConfig> channelConfigs = new HashMap<>();

    public Map<Integer, HSShareChannel.HSChannelConfig> getChannelConfigs() {
        return channelConfigs;
    }
}
