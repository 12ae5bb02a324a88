/*
 * A TextView subclass that renders HTML from a string or a raw resource, using image getters and
 * an HtmlTagHandler, and installs the shared PageLifecycleTracker instance as its movement method.
 * setHtmlFromString uses a LocalImageGetter when withUnderLine is true and a TextViewImageGetter
 * otherwise. setHJHtmlFromString uses an HJImageGetter shared with its tag handler. onTouchEvent
 * offers each touch to the movement method first and passes it to the superclass only if the
 * movement method declines it. While consumeTouch is on, onTouchEvent returns touchHandled instead
 * of the superclass result.
 */
package com.quavivik.android.uikit.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavivik.android.uikit.R;

import java.io.InputStream;
import java.util.Scanner;

import common.HJImageGetter;
import app.core.HtmlTagHandler;
import common.LocalImageGetter;
import common.PageLifecycleTracker;
import common.TextViewImageGetter;
import app.core.ToastUtils;

public class HtmlTextView extends JellyBeanSpanFixTextView {
    public static final String TAG = "HtmlTextView";

    /**
     * 是否开启Debug模式
     */
    public static final boolean DEBUG = true;

    /**
     * 是否消费 touch事件
     */
    boolean consumeTouch = true;

    /**
     * link click touch 处理标记
     */
    public boolean touchHandled;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static String readStream(InputStream is) {
        String ret = "";

        @SuppressWarnings("resource")
        Scanner s = new Scanner(is).useDelimiter("\\A");
        if (s.hasNext()) {
            ret = s.next();
        }

        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset on every touch so that a value left by an earlier event does not carry into this
        // result.
        touchHandled = false;
        boolean result = false;
        try {
            // Let the parent take care of the touch event only if a link has not been pressed.  
            if (getMovementMethod() == null || !(getText() instanceof Spannable) ||
                    !getMovementMethod().onTouchEvent(this, (Spannable) getText(), event)) {
                // Reached when there is no movement method, the text is not Spannable, or the
                // movement method returned false for this event.
                result = super.onTouchEvent(event);
            }
        } catch (Exception e) {
            // Any exception during dispatch shows the invalid_link toast and reports the touch as
            // consumed.
            ToastUtils.show(R.string.invalid_link);
            e.printStackTrace();
            return true;
        }
        // When consuming touches, report only whether a link handled the touch
        if (consumeTouch) {
            // Returns the value of touchHandled after dispatch, ignoring the superclass result.
            return touchHandled;
        }
        return result;
    }

    public void setHtmlFromRawResource(Context context, int resId, boolean withUnderLine) {
        String html = readStream(context.getResources().openRawResource(resId));
        setHtmlFromString(html, withUnderLine);
    }

    public void setHtmlFromString(String html, boolean withUnderLine) {
        setText(Html.fromHtml(html, withUnderLine ? new LocalImageGetter(getContext())
                : new TextViewImageGetter(this, getContext()), new HtmlTagHandler()));
        // Link touches go through this shared instance, which onTouchEvent consults before the
        // superclass.
        setMovementMethod(PageLifecycleTracker.getInstance());
    }

    /**
     * 设置HTML
     *
     * @param html HTML
     */
    public void setHJHtmlFromString(String html) {
        HJImageGetter imageGetter = new HJImageGetter(this, getContext());
        // The same getter instance is given to the tag handler, so images from both paths come
        // from one source.
        setText(Html.fromHtml(html, imageGetter, new HtmlTagHandler(imageGetter)));
        setMovementMethod(PageLifecycleTracker.getInstance());
    }
}
