/*
 * Public fields set directly by whoever opens the page; a new instance shows the action bar and
 * share, and both colours start at 0.
 */
package app.core;

/**
 * What an ad item (bulb, slider) opens its web page with: the page's JS object, its options, or
 * else whether the action bar and share show and the bar's and status bar's colours.
 */
public class BulbItemBase {
    public JsBridge2 jsEvent;
    public ShareCallback browserOptions;
    public boolean actionBarVisible = true;
    public boolean shareVisible = true;
    public int actionBarColor;
    public int statusBarColor;
}
