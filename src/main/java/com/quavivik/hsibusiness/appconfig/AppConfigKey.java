/*
 * An enum of bare constants with no values of their own. Code that reads the config looks switches
 * up by these constants, and the declared order fixes each ordinal.
 */
package com.quavivik.hsibusiness.appconfig;

/**
 * The switches of the app config: tabs and features the server or the local config turn on or off.
 */
public enum AppConfigKey {
    KEY_TAB_DISCOVERY,
    KEY_TAB_LEAGUE,
    KEY_TAB_DISCOVERY_SEARCH,
    KEY_STUDY_TOOLS,
    KEY_BULB,
    KEY_A6,
    KEY_SHARE,
    KEY_GUIDE,
    KEY_CHECKIN,
    KEY_SETTING_ABOUT,
    KEY_LOCAL_SHOW_WELCOME,
    KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE
}
