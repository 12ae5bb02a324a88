/*
 * A singleton LinkMovementMethod that, on a finger lift, finds the URLSpan under the touch and
 * offers its url to one listener. The listener is shared by every text view that uses the
 * instance. It stays in force until another page sets one or clearOnLinkClickListener runs.
 */
package app.core;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * One shared movement method for texts with links: a tap on a link goes first to the page that
 * set its listener, and opens the link the usual way only when that page does not take it.
 */
public class ClickLinkMovementMethod extends LinkMovementMethod {

    public interface OnLinkClickListener {
        /** True when the page handled the url itself. */
        boolean onLinkClick(String url);
    }

    private static final ClickLinkMovementMethod INSTANCE = new ClickLinkMovementMethod();

    private OnLinkClickListener listener;

    public static ClickLinkMovementMethod getInstance() {
        return INSTANCE;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    public void clearOnLinkClickListener() {
        listener = null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Other actions, and any touch while no listener is set, go straight to the base handling.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            Layout layout = widget.getLayout();
            // Converts the touch point to layout coordinates by removing the padding and adding
            // the scroll, because the layout measures its lines without them.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            // Only the first span at the offset is offered. If the listener declines, or no link
            // is there, the base class gets the event and opens the link itself.
            if (links.length > 0 && listener.onLinkClick(links[0].getURL())) {
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
