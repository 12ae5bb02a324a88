/*
 * A Serializable bag of switches: version, the feature flags, three key_local_* flags, one further
 * show flag and the nested TelephoneBinding. Fields start at false or 0. The feature flags have
 * getters only, while version, the key_local_* flags and the show flag also have setters, so code
 * outside this class can change only those.
 */
package com.quavivik.hsibusiness.appconfig;

import java.io.Serializable;

/**
 * The app config: its version and the feature switches, read as JSON from the assets
 * (app_config.json) and from the server. The key_local_* switches and showQuavivikElemnt come
 * from the local copy only. telephoneBinding tells which actions ask for a bound phone first.
 */
public class AppConfig implements Serializable {
    private int version;
    private boolean discovery;
    private boolean league;
    private boolean discoverySearch;
    private boolean studytool;
    private boolean sharable;
    private boolean guide;
    private boolean checkin;
    private boolean settingAbout;
    private boolean key_local_show_welcome;
    private boolean key_local_launch_subscribe_tab_default_value;
    private boolean key_local_change_listening_page;
    private boolean showQuavivikElemnt;
    /**
     * Starts as an empty TelephoneBinding, so with no value written, getTelephoneBinding gives
     * all-false switches rather than null.
     */
    private TelephoneBinding telephoneBinding = new TelephoneBinding();

    public int getVersion() { return version; }

    public void setVersion(int version) { this.version = version; }

    public boolean isDiscovery() { return discovery; }

    public boolean isLeague() { return league; }

    public boolean isDiscoverySearch() { return discoverySearch; }

    public boolean isStudytool() { return studytool; }

    public boolean isSharable() { return sharable; }

    public boolean isGuide() { return guide; }

    public boolean isCheckin() { return checkin; }

    public boolean isSettingAbout() { return settingAbout; }

    public boolean isKey_local_show_welcome() { return key_local_show_welcome; }

    public void setKey_local_show_welcome(boolean value) { this.key_local_show_welcome = value; }

    public boolean isKey_local_launch_subscribe_tab_default_value() { return key_local_launch_subscribe_tab_default_value; }

    public void setKey_local_launch_subscribe_tab_default_value(boolean value) { this.key_local_launch_subscribe_tab_default_value = value; }

    public boolean isKey_local_change_listening_page() { return key_local_change_listening_page; }

    public void setKey_local_change_listening_page(boolean value) { this.key_local_change_listening_page = value; }

    public boolean isShowQuavivikElemnt() { return showQuavivikElemnt; }

    public void setShowQuavivikElemnt(boolean showQuavivikElemnt) { this.showQuavivikElemnt = showQuavivikElemnt; }

    public TelephoneBinding getTelephoneBinding() { return telephoneBinding; }

    /** Actions that need a bound phone number before they go on. */
    public static class TelephoneBinding implements Serializable {
        /**
         * All three start false and have only getters, so this class never turns them on by
         * itself.
         */
        private boolean replyTopic;
        private boolean createComment;
        private boolean createTopic;

        public boolean isReplyTopic() { return replyTopic; }

        public boolean isCreateComment() { return createComment; }

        public boolean isCreateTopic() { return createTopic; }
    }
}
