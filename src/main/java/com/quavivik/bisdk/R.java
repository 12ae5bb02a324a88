package com.quavivik.bisdk;

/**
 * 自动生成的R 文件
 */
public final class R {
    public static final class attr {
        public static final int rniv_cornerRadius = 2130772439;
        public static final int rniv_errorImage = 2130772437;
        public static final int rniv_isCircle = 2130772438;
    }
    public static final class id {
        public static final int restvolley_image_imageview_tag = 2131558424;
    }
    public static final class styleable {
        public static final int[] RoundedNetworkImageView = {
                android.R.attr.src, com.quavivik.bisdk.R.attr.rniv_errorImage, com.quavivik.bisdk.R.attr.rniv_isCircle, com.quavivik.bisdk.R.attr.rniv_cornerRadius
        };
        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
        public static final int RoundedNetworkImageView_rniv_errorImage = 1;
        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
    }

}
