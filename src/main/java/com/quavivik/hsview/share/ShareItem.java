/*
 * An immutable pair of a channel and its label. ShareView makes one per channel and hands the
 * tapped one back.
 */
package com.quavivik.hsview.share;

/**
 * One platform of a share panel: its channel and the name it shows.
 */
public class ShareItem {
    private final ShareChannel channel;
    private final String title;

    public ShareItem(ShareChannel channel, String title) {
        this.channel = channel;
        this.title = title;
    }

    public ShareChannel getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }
}
