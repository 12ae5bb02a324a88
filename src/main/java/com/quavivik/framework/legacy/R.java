package com.quavivik.framework.legacy;

public final class R {

    public static final class styleable {

        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
        public static final int RoundedNetworkImageView_rniv_errorImage = 1;
        public static final int RoundedNetworkImageView_rniv_isCircle = 2;

        public static final int[] RoundedNetworkImageView = new int[] {
            android.R.attr.src,
            R.attr.rniv_errorImage,
            R.attr.rniv_isCircle,
            R.attr.rniv_cornerRadius
        };
    }

    public static final class id {

        public static final int restvolley_image_imageview_tag = 0x7f0d0018;
    }

    public static final class attr {

        public static final int rniv_cornerRadius = 0x7f0101d7;
        public static final int rniv_errorImage = 0x7f0101d5;
        public static final int rniv_isCircle = 0x7f0101d6;
    }
}
