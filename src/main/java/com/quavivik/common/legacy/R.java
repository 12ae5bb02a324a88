package com.quavivik.common.legacy;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int rniv_cornerRadius = 0x7f0101d7;
        public static final int rniv_errorImage = 0x7f0101d5;
        public static final int rniv_isCircle = 0x7f0101d6;
    }
    public static final class id {
        public static final int restvolley_image_imageview_tag = 0x7f0d0018;
    }
    public static final class string {
        public static final int app_name = 0x7f07003d;
    }
    public static final class styleable {
        public static final int[] RoundedNetworkImageView = {
                0x01010119, 0x7f0101d5, 0x7f0101d6, 0x7f0101d7
        };
        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
        public static final int RoundedNetworkImageView_rniv_errorImage = 1;
        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
    }
}
