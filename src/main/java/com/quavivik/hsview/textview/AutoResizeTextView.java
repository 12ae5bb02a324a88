/*
 * Shrinks the text whenever the view's size or text changes, stepping the size down from the
 * maximum until a StaticLayout built with the view's line spacing fits the height inside the
 * padding, or the minimum is reached.
 */
package com.quavivik.hsview.textview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that makes its text smaller, down to the minimum size, until it fits the view; it
 * starts from the maximum size (or the size set in the layout).
 */
public class AutoResizeTextView extends TextView {

    private float minTextSize;
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        // Min equals max from the start, so the text never shrinks until setMinTextSize lowers the
        // minimum.
        minTextSize = maxTextSize;
    }

    /** The smallest text size, in pixels. */
    public void setMinTextSize(int minTextSizePx) {
        minTextSize = minTextSizePx;
        requestLayout();
    }

    /** The largest text size, in pixels. */
    public void setMaxTextSize(int maxTextSizePx) {
        maxTextSize = maxTextSizePx;
        requestLayout();
    }

    /** Sets the text and fits it to the view. */
    public void setResizableText(CharSequence text) {
        setText(text);
        resize(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resize(w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView's own constructor also lands here before the view has a size; resize then
        // returns at once because the width is 0.
        resize(getWidth(), getHeight());
    }

    private void resize(int width, int height) {
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        if (availableWidth <= 0 || availableHeight <= 0 || text == null || text.length() == 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        // Each pass starts from the top, so text can grow back when the view gets bigger; a
        // minimum above the maximum makes the minimum the only size.
        float size = Math.max(maxTextSize, minTextSize);
        // Steps down 1 px at a time: with max 40, min 20 and text fitting at 33, layouts are built
        // for 40 down to 33, eight in all.
        while (size > minTextSize && textHeight(text, paint, size, availableWidth) > availableHeight) {
            size = Math.max(minTextSize, size - 1);
        }
        // Skipping an unchanged size avoids another layout pass.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private int textHeight(CharSequence text, TextPaint paint, float size, int width) {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight();
    }
}
