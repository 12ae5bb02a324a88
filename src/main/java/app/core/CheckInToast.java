/*
 * Builds a toast whose custom view, inflated from the check-in layout, shows a title and a content
 * text for a duration the caller picks. The static factory does all the work and returns a ready
 * Toast that the caller still has to show. The constructor only hands the context to Toast.
 */
package app.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.league.R;

public class CheckInToast extends Toast {

    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.  Usually your {@link Application}
     *                or {@link Activity} object.
     */
    public CheckInToast(Context context) {
        super(context);
    }

    public static Toast makeCheckInToast(Context context, CharSequence title, CharSequence content, int duration){

        Toast toast = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means no parent layout params are applied to the layout's
        // root view.
        View view = inflate.inflate(R.layout.toast_circle_check_in, null);
        // Both ids must exist in the layout, or findViewById returns null and the setText calls
        // below throw NullPointerException.
        TextView tv_title = (TextView)view.findViewById(R.id.title);
        TextView tv_content = (TextView)view.findViewById(R.id.content);

        tv_title.setText(title);
        tv_content.setText(content);
        toast.setView(view);
        toast.setDuration(duration);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = DisplayUtils.dpToPx(context, 300.0F);
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        toast.setGravity(toast.getGravity(), toast.getXOffset(), toast.getYOffset());

        // Nothing is on screen yet; the caller calls show() on the returned toast.
        return toast;
    }
}
