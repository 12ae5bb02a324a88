package com.quavivik.pushsdk;

public final class R {
    
    public static final class attr {
        
        public static final int rniv_errorImage = 2130772437;
        
        public static final int rniv_isCircle = 2130772438;
        
        public static final int rniv_cornerRadius = 2130772439;
        
    }
    
    public static final class id {
        
        public static final int restvolley_image_imageview_tag = 2131558424;
        
    }
    
    public static final class string {
        
        public static final int app_name = 2131165245;
        
    }
    
    public static final class styleable {
        
        public static final int[] RoundedNetworkImageView = new int[] {android.R.attr.src, 2130772437, 2130772438, 2130772439};
        
        public static final int RoundedNetworkImageView_android_src = 0;
        
        public static final int RoundedNetworkImageView_rniv_errorImage = 1;
        
        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
        
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
        
    }
}
