/*
 * A pluggable blur that BlurHelper calls with a context and a bitmap.
 */
package common;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A blur that BlurHelper applies to a bitmap.
 */
public interface BlurEffect {

    void setRadius(float radius);

    Bitmap blur(Context context, Bitmap bitmap);
}
