/*
 * Holds three lookup tables indexed by ShareChannel ordinal, each giving a small case number to
 * some channels; every other slot keeps Java's default of 0.
 */
package app.core;

import com.quavivik.hsview.share.ShareChannel;

/**
 * 分享渠道映射类
 */
public final class ShareChannelSwitchMap2 {
	/**
	 * Each table is sized to ShareChannel.values().length, so any constant's ordinal is a valid
	 * index.
	 */
	public static final int[] $SwitchMap$com$quavivik$hsview$share$ShareChannel = new int[ShareChannel.values().length];
	public static final int[] $SwitchMap$com$quavivik$hsview$share$ShareChannel$;
	public static final int[] $SwitchMap$com$quavivik$hsview$share$ShareChannel$$;

	static {
		// In this table only CHANNEL_SINA_WEIBO is numbered, as 1.
		$SwitchMap$com$quavivik$hsview$share$ShareChannel[ShareChannel.CHANNEL_SINA_WEIBO.ordinal()] = 1;
		$SwitchMap$com$quavivik$hsview$share$ShareChannel$ = new int[ShareChannel.values().length];
		$SwitchMap$com$quavivik$hsview$share$ShareChannel$[ShareChannel.CHANNEL_QQ_ZONE.ordinal()] = 1;
		$SwitchMap$com$quavivik$hsview$share$ShareChannel$[ShareChannel.CHANNEL_SINA_WEIBO.ordinal()] = 2;
		$SwitchMap$com$quavivik$hsview$share$ShareChannel$$ = new int[ShareChannel.values().length];
		// Numbers five channels from 1 to 5 in the order set here, so CHANNEL_QQ_ZONE gives 4, and
		// an unlisted channel gives 0.
		$SwitchMap$com$quavivik$hsview$share$ShareChannel$$[ShareChannel.CHANNEL_WX_FRIEND.ordinal()] = 1;
		$SwitchMap$com$quavivik$hsview$share$ShareChannel$$[ShareChannel.CHANNEL_WX_CIRCLE.ordinal()] = 2;
		$SwitchMap$com$quavivik$hsview$share$ShareChannel$$[ShareChannel.CHANNEL_QQ_FRIEND.ordinal()] = 3;
		$SwitchMap$com$quavivik$hsview$share$ShareChannel$$[ShareChannel.CHANNEL_QQ_ZONE.ordinal()] = 4;
		$SwitchMap$com$quavivik$hsview$share$ShareChannel$$[ShareChannel.CHANNEL_SINA_WEIBO.ordinal()] = 5;
	}
}
