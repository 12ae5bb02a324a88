/*
 * Handles touches on link text in a TextView. A short tap on a link first offers a URL link to the
 * registered listener, and otherwise runs the span's own click. Holding a link for the long-press
 * timeout copies its URL to the clipboard, vibrates and shows a toast. onTouchEvent maps the touch
 * to a text offset and posts a delayed CopyLinkRunnable on down; a short up, or a vertical move of
 * two pixels or more, removes it. Touches off a link clear the selection and go to Touch.
 */
package app.core;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.quavivik.hsview.R;
import com.quavivik.hsview.htmltextview.HtmlTextView;

/*****************************
 * 类的描述：链接点击优先交给监听器处理，长按链接时复制链接
 ****************************
 */

public class LinkMovementHelper extends LinkMovementMethod {

    private static final String LOG_TAG = "LocalLinkMovementMethod";

    static LinkMovementHelper instance;

    private long lastUpTime;

    private long downTime;

    private OnLinkClickListener linkClickListener;

    /**
     * Creates the shared instance on the first call. Every widget using it shares its listener,
     * timestamps and pending long-press runnable.
     */
    public static LinkMovementHelper getInstance() {
        if (instance == null) {
            instance = new LinkMovementHelper();
        }

        return instance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        Logger.debug(LOG_TAG, "action = " + action);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Converts view coordinates to layout coordinates by subtracting padding and adding
            // the scroll offset. For example, y=120 with top padding 20 and scrollY 300 becomes
            // layout y=400.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // URLSpan is a ClickableSpan, so a URL link appears in both arrays, while other
            // clickable spans leave localLink empty.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            URLSpan[] localLink = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    lastUpTime = System.currentTimeMillis();
                    // A hold counts as long when up comes at least the system long-press timeout
                    // after down. For example, with a 500 ms timeout a 600 ms hold is long: the
                    // click is skipped because the runnable has already copied the link.
                    boolean longPressed = (lastUpTime - downTime >= ViewConfiguration.getLongPressTimeout());
                    if (!longPressed) {
                        // Short taps cancel the pending copy so it cannot fire after release.
                        widget.removeCallbacks(longPressRunnable);
                    }
                    // The span's own onClick runs when there is no listener, the link is not a
                    // URLSpan, or the listener returns false. Only the first span is used.
                    if (!longPressed && (linkClickListener == null || localLink.length == 0 || !linkClickListener.onLinkClick(localLink[0].getURL()))) { // 非长按且链接未被监听器处理
                        link[0].onClick(widget); // 点击各种类型链接
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                    // Selecting the span's range highlights the pressed link.
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd((link[0])));
                    if (localLink.length != 0) {
                        // A single runnable is reused with an updated url, so removeCallbacks on
                        // the same reference cancels whatever was posted.
                        if (longPressRunnable == null) {
                            longPressRunnable = new CopyLinkRunnable(localLink[0].getURL());
                        } else {
                            longPressRunnable.url = localLink[0].getURL();
                        }
                        widget.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout()); // copy the link after a long press
                    }
                    // Records the down pointer's y and id so that ACTION_MOVE measures vertical
                    // drift for that same pointer.
                    final int pointerIndex = android.support.v4.view.MotionEventCompat.getActionIndex(event);
                    float y1 = android.support.v4.view.MotionEventCompat.getY(event, pointerIndex);
                    downY = y1;
                    activePointerId = MotionEventCompat.getPointerId(event, 0);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    float y1 = MotionEventCompat.getY(event, pointerIndex);
                    float yDiff = Math.abs(y1 - downY);
                    // A drift of two pixels or more cancels the copy. Returning false leaves the
                    // move unconsumed.
                    if (yDiff >= 2.0f) {
                        widget.removeCallbacks(longPressRunnable);  // cancel long press when user is scrolling text
                    }
                    return false;
                } else if (action == MotionEvent.ACTION_CANCEL){
                    widget.removeCallbacks(longPressRunnable);
                }

                // Tells an HtmlTextView that this touch landed on a link.
                if (widget instanceof HtmlTextView) {
                    ((HtmlTextView) widget).linkHit = true;
                }
                return true;
            } else {
                // Off a link, the event is still passed to Touch, but false is returned.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }

        // Other actions go straight to Touch, and its result is returned.
        return Touch.onTouchEvent(widget, buffer, event);
    }

    private float downY;
    private int activePointerId;
    private CopyLinkRunnable longPressRunnable;

    final class CopyLinkRunnable implements Runnable {
        private String url;

        public CopyLinkRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // copyToClipboard returns true once the clip, vibration and toast calls complete.
            copySucceeded = copyToClipboard(url);
        }
    }

    private boolean copySucceeded;

    /**
     * Uses the application context for the clipboard and vibrator services. The clip is plain text
     * labelled with a string resource, and the device vibrates for 50 ms.
     */
    private boolean copyToClipboard(String url) {
        ClipboardManager cmb = (ClipboardManager) AppContext.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(AppContext.getInstance().getApplication().getString(R.string.copy_content), url);
        cmb.setPrimaryClip(clipData);

        Vibrator vibrator = (Vibrator) AppContext.getInstance().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        ToastUtils.show(AppContext.getInstance().getContext(), "已复制链接");

        return true;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        linkClickListener = listener;
    }

    public void clearOnLinkClickListener() {
        linkClickListener = null;
    }

    /**
     * Implementations return true to consume the URL, which suppresses the span's default click.
     */
    public static interface OnLinkClickListener {
        /**
         * @return true if handle link click, otherwise false
         */
        public boolean onLinkClick(String url);
    }
}
