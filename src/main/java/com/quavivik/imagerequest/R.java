package com.quavivik.imagerequest;

public final class R {
    public static final class drawable {
        public static final int pic_avatar_default = 2130838909;
        public static final int pic_default_dark_middle = 2130838916;
        public static final int pic_default_large = 2130838918;
        public static final int pic_default_page_light = 2130838922;
    }

    public static final class id {
        public static final int hj_imageloader_tag_uri = 2131558415;
    }

    public static final class string {
        public static final int app_name = 2131165245;
    }
}
