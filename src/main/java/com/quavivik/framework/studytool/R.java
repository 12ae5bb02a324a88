package com.quavivik.framework.studytool;

public final class R {

    public static final class string {

        public static final int tool_item_xiaod_new_title = 2131166489;
        public static final int tool_item_dahujiang_title = 2131166486;
        public static final int tool_item_cctalk_title = 2131166483;
        public static final int tool_item_cctalk_new_title = 2131166482;
        public static final int tool_item_dahujiang_new_title = 2131166485;
        public static final int tool_item_xiaod_title = 2131166490;
        public static final int tool_item_cichang_title = 2131166484;
        public static final int tool_item_wangxiao_title = 2131166488;
        public static final int tool_item_wangxiao_new_title = 2131166487;
        public static final int action_settings = 2131165243;
        public static final int learn_tool = 2131165931;
        public static final int no_network = 2131166117;
        public static final int downloading = 2131165690;
        public static final int click_install = 2131165556;
        public static final int hello_world = 2131165289;
        public static final int app_not_installed = 2131165474;

        public static final int download_dialog_tips = 2131165663;
        public static final int download_dialog_ok = 2131165662;
        public static final int download_dialog_cancel = 2131165658;
        public static final int download_dialog_notwifi_tips = 2131165661;

        public static final int file_has_been_deleted = 2131165774;

        public static final int app_name = 2131165245;

    }

    public static final class styleable {

        public static final int RoundedNetworkImageView_rniv_errorImage = 1;

        public static final int[] RoundedNetworkImageView = new int[] {
                android.R.attr.src,
                com.quavivik.framework.studytool.R.attr.rniv_errorImage,
                com.quavivik.framework.studytool.R.attr.rniv_isCircle,
                com.quavivik.framework.studytool.R.attr.rniv_cornerRadius
        };
        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
    }

    public static final class style {

        public static final int AppTheme = 2131296419;
    }

    public static final class layout {

        public static final int notification_ticker_layout = 2130968988;
        public static final int studytool_item_view_l = 2130969031;
        public static final int st_widget_dialog_alert = 2130969029;
        public static final int st_layout_customtoast = 2130969028;
        public static final int studytool_item_view = 2130969030;
        public static final int studytools_grid = 2130969032;
        public static final int studytools_horizontal = 2130969033;
    }

    public static final class id {

        public static final int tv_custom_toast = 2131559732;
        public static final int restvolley_image_imageview_tag = 2131558424;
        public static final int iv_custom_toast = 2131559731;
        public static final int title = 2131558554;
        public static final int ll = 2131559232;

        public static final int tools_entry_download_icon = 2131559734;
        public static final int tools_entry_icon = 2131559733;
        public static final int tools_entry_app_title = 2131559735;
        public static final int first_description = 2131559230;
        public static final int second_description = 2131559231;

        public static final int left_button = 2131559233;
        public static final int vertical_line_view = 2131559234;
        public static final int right_button = 2131559235;

        public static final int gtv1 = 2131559737;
        public static final int split_1 = 2131559738;
        public static final int gtv2 = 2131559739;
        public static final int split_2 = 2131559740;
        public static final int gtv3 = 2131559741;
        public static final int split_3 = 2131559742;
        public static final int gtv4 = 2131559743;
        public static final int hiv1 = 2131559744;
        public static final int split_l_1 = 2131559745;
        public static final int hiv2 = 2131559746;
        public static final int split_l_2 = 2131559747;
        public static final int hiv3 = 2131559748;
        public static final int split_l_3 = 2131559749;
        public static final int hiv4 = 2131559750;

        public static final int tools_entry_name = 2131559736;

        public static final int top_view = 2131559194;

        public static final int view_top_margin = 2131559229;
        public static final int common_dialog_boot = 2131559227;
        public static final int imageview = 2131559228;
    }

    public static final class drawable {

        public static final int noti_download_anim0 = 2130838887;
        public static final int noti_download_anim1 = 2130838888;
        public static final int noti_download_anim2 = 2130838889;
        public static final int noti_download_anim3 = 2130838890;
        public static final int noti_download_anim4 = 2130838891;
        public static final int noti_download_anim5 = 2130838892;

        public static final int icon_tools_download = 2130838300;
        public static final int icon_tools_xiaod = 2130838303;
        public static final int icon_tools_cichang = 2130838299;
        public static final int icon_tools_cctalk = 2130838298;
        public static final int icon_tools_quavivik = 2130838301;
        public static final int icon_tools_wangxiao = 2130838302;

        public static final int st_list_item_bg = 2130839246;
        public static final int st_round_corner_top_green_bg = 2130839247;
        public static final int tools_icon_download = 2130839356;
        public static final int st_botom_round_corner_top_line_white_bg = 2130839242;

        public static final int tool_cc = 2130839351;
        public static final int tool_cichang = 2130839352;
        public static final int tool_quavivik = 2130839353;
        public static final int tool_wangxiao = 2130839354;
        public static final int tool_xiaod = 2130839355;

        public static final int st_divider_line_horizontal = 2130839244;

        public static final int st_divider_line_vertical = 2130839245;
        public static final int st_btn_bg = 2130839243;

        public static final int notification_download_icon = 2130838895;
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 2131230721;
        public static final int activity_vertical_margin = 2131230805;

        public static final int defalut_margin = 2131230826;

        public static final int default_divider_height = 2131230831;

    }

    public static final class color {

        public static final int white = 2131493168;
        public static final int transparent = 2131493143;

        public static final int dialog_title_color = 2131492952;
        public static final int dialog_description_color = 2131492947;
        public static final int dialog_red_text_color = 2131492951;
        public static final int dialog_green_text_color = 2131492949;
        public static final int dialog_default_bg_color = 2131492946;
        public static final int dialog_gray_bg_color = 2131492948;
        public static final int dialog_red_bg_color = 2131492950;

        public static final int cover_color = 2131492935;
        public static final int divider_color = 2131492958;
        public static final int login_def_white_color = 2131493052;
    }

    public static final class attr {

        public static final int rniv_errorImage = 2130772437;
        public static final int rniv_isCircle = 2130772438;
        public static final int rniv_cornerRadius = 2130772439;
    }
}
