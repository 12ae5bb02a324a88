/*
 * Renders an HTML string with the shared image getter and tag handler, and hands touches to the
 * link movement method. onTouchEvent resets linkHit before each event, lets the movement method
 * set it and then returns it. The view therefore claims an event only when a link was hit.
 */
package com.quavivik.hsview.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quavivik.hsview.R;

import app.core.HtmlImageGetter2;
import app.core.HtmlTagHandler;
import app.core.LinkMovementHelper;
import app.core.ToastUtils;

/**
 * A text view that shows HTML with its images and emotion tags, and whose links take the touches that land on them
 * (the link movement method sets linkHit); other touches pass through to the parent.
 */
public class HtmlTextView extends TextView {

    /** Set by the link movement method when a touch landed on a link. */
    public boolean linkHit;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Consumes only the touches that hit a link; a link that fails to open shows a toast. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        try {
            if (getMovementMethod() == null || !(getText() instanceof Spannable)
                    || !getMovementMethod().onTouchEvent(this, (Spannable) getText(), event)) {
                // Text without spans, a missing movement method, or an event the movement method
                // did not take all go to the plain text view handling, whose result is not
                // returned.
                super.onTouchEvent(event);
            }
        } catch (Exception e) {
            ToastUtils.show(R.string.invalid_link);
            e.printStackTrace();
            return true;
        }
        return linkHit;
    }

    public void setHJHtmlFromString(String html) {
        HtmlImageGetter2 imageGetter = new HtmlImageGetter2(this, getContext());
        // The tag handler is built with the same image getter instance that serves the img tags.
        setText(Html.fromHtml(html, imageGetter, new HtmlTagHandler(imageGetter)));
        setMovementMethod(LinkMovementHelper.getInstance());
    }
}
