/*
 * Records, per share channel, whether the share panel shows it. create() builds a config with an
 * entry for every channel, all shown. display and unDisplay then flip one channel's flag and
 * return the config, so calls can be chained. Both need that channel's entry to exist, and only
 * create() puts entries in, so configs should be built through create() and not the bare
 * constructor.
 */
package com.quavivik.share;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * Which platforms the share panel shows: all of them unless a channel is hidden with unDisplay.
 */
public class ShareConfig implements Serializable {

    /** The panel's setting of one platform. */
    public static class ChannelConfig implements Serializable {
        public boolean isDisplayEnable = true;
    }

    /**
     * EnumMap keeps the channels in their declared order. getChannelConfig returns null for a
     * channel that has no entry.
     */
    private final Map<ShareChannel, ChannelConfig> channelConfigs = new EnumMap<ShareChannel, ChannelConfig>(ShareChannel.class);

    public static ShareConfig create() {
        ShareConfig config = new ShareConfig();
        for (ShareChannel channel : ShareChannel.values()) {
            config.channelConfigs.put(channel, new ChannelConfig());
        }
        return config;
    }

    public ChannelConfig getChannelConfig(ShareChannel channel) {
        return channelConfigs.get(channel);
    }

    public ShareConfig display(ShareChannel channel) {
        channelConfigs.get(channel).isDisplayEnable = true;
        return this;
    }

    public ShareConfig unDisplay(ShareChannel channel) {
        channelConfigs.get(channel).isDisplayEnable = false;
        return this;
    }
}
