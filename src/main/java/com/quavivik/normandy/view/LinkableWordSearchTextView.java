/*
 * Lets links and other spans in a word-search text view respond to touches by offering each event
 * to the movement method first. The parent's touch handling runs only when the movement method did
 * not handle the event.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavivik.hsview.textview.wordselect.WordSearchTextView;

public class LinkableWordSearchTextView extends WordSearchTextView {
    public LinkableWordSearchTextView(Context context) {
        super(context);
    }

    public LinkableWordSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        try {
            if (getMovementMethod() != null) {
                // Casts the text to Spannable. A ClassCastException or any other failure is
                // caught, handled stays false, and the event goes to the parent class.
                handled = getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Short-circuits, so an event the movement method handled never reaches super.
        return handled || super.onTouchEvent(event);
    }
}
