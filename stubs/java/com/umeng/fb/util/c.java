// Stand-in for com.umeng.fb.util.c (Umeng feedback SDK, not served; the SDK's own short name): the
// file that holds the image of an image reply.
package com.umeng.fb.util;

import android.content.Context;

import java.io.File;

public class c {

    public static String b(Context context, String replyId) {
        return new File(context.getCacheDir(), "fb_" + replyId + ".jpg").getPath();
    }
}
