package com.quavivik.framework.automaticupdate;

public final class R {
    public static final class attr {
        public static final int rniv_cornerRadius = 2130772439;
        public static final int rniv_errorImage = 2130772437;
        public static final int rniv_isCircle = 2130772438;
    }
    public static final class color {
        public static final int transparent_background = 2131493144;
    }
    public static final class drawable {
        public static final int barcolor = 2130837635;
        public static final int upgrade_boxbg = 2130839384;
        public static final int upgrade_cancel_btn = 2130839385;
        public static final int upgrade_cancel_btn_pressed = 2130839386;
        public static final int upgrade_confirm_btn = 2130839387;
        public static final int upgrade_confirm_btn_pressed = 2130839388;
        public static final int xml_upgrade_btn_cancel = 2130839436;
        public static final int xml_upgrade_btn_confirm = 2130839437;
    }
    public static final class id {
        public static final int all = 2131559801;
        public static final int cancel = 2131558796;
        public static final int confirm = 2131559612;
        public static final int description = 2131559611;
        public static final int pro_bar = 2131559615;
        public static final int progress = 2131559614;
        public static final int restvolley_image_imageview_tag = 2131558424;
        public static final int title = 2131558554;
        public static final int action_settings = 2131560242;
    }
    public static final class layout {
        public static final int my_dialog = 2130968963;
        public static final int my_loading_dialog = 2130968966;
        public static final int upgrade_activity = 2130969052;
    }
    public static final class menu {
        public static final int main = 2131689473;
    }
    public static final class string {
        public static final int action_settings = 2131165243;
        public static final int app_name = 2131165245;
        public static final int download_button_ok = 2131165644;
        public static final int download_dialog_ioerror_msg = 2131165659;
        public static final int download_dialog_neterror_msg = 2131165660;
        public static final int download_dialog_title = 2131165664;
        public static final int error_sdcard = 2131165701;
        public static final int hello_world = 2131165289;
        public static final int no_update = 2131166124;
        public static final int update_button_cancel = 2131166536;
        public static final int update_button_ok = 2131166537;
        public static final int update_content_tip = 2131166538;
        public static final int update_dialog_message = 2131166539;
        public static final int update_dialog_title = 2131166540;
        public static final int update_download_failed = 2131166541;
        public static final int update_download_success = 2131166542;
        public static final int update_must_button_ok = 2131166544;
        public static final int update_must_title = 2131166545;
        public static final int update_notification_title = 2131166546;
        public static final int update_title = 2131166549;
        public static final int version_update_ignore = 2131166563;
        public static final int version_update_title = 2131166564;
        public static final int version_update_update_now = 2131166565;
        public static final int download_dialog_unkownerror_msg = 2131165665;
        public static final int download_progress = 2131165672;
        public static final int downloading = 2131165690;
        public static final int upgrade_address_error = 2131166550;
        public static final int upgrade_network_unavailable = 2131166551;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131296268;
        public static final int AppTheme = 2131296419;
        public static final int upgrade_activity_transparent = 2131296798;
    }
    public static final class styleable {
        public static final int[] RoundedNetworkImageView = { 16843033, 2130772437, 2130772438, 2130772439 };
        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
        public static final int RoundedNetworkImageView_rniv_errorImage = 1;
        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
    }
}
