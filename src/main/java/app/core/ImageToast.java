/*
 * Builds a toast that shows an image above or beside a text line. The static factory inflates a
 * layout, fills its text and image views, and sets duration and position on a plain Toast.
 */
package app.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hsview.R;

public class ImageToast extends Toast {
    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.
     */
    public ImageToast(Context context) {
        super(context);
    }

    /**
     * Returns a plain Toast, not an ImageToast, so the constructor above is not involved here.
     */
    public static Toast makeImageToast(Context context, CharSequence text, int resId,
                                       int duration) {
        Toast result = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the layout must contain tv_bottom and iv_image, or the lookups
        // below return null and setText throws.
        View v = inflate.inflate(R.layout.image_toast_bottom, null);
        TextView message = (TextView) v.findViewById(R.id.tv_bottom);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_image);
        message.setText(text);
        // resId must name a drawable resource, or loading the image fails.
        iv.setImageResource(resId);
        result.setView(v);
        result.setDuration(duration);

        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // The gravity and offsets come from a freshly constructed LayoutParams, so they are that
        // class's default values.
        result.setGravity(mLayoutParams.gravity, mLayoutParams.x, mLayoutParams.y);
        return result;
    }
}
