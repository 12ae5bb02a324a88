/*
 * Turns taps and long presses on link text in a TextView into actions. A short tap on a
 * ClickableSpan is offered first to an OnUrlClickListener when a URLSpan is present, and falls
 * back to the span's own onClick. A press over a URLSpan posts a LongPressCopyTask with the system
 * long-press timeout. A short release or a vertical move of at least 2 pixels removes that task.
 * Otherwise it runs, copying the URL to the clipboard with a vibration and a toast. Touches away
 * from links clear the selection and go to Touch.onTouchEvent.
 */
package app.core;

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

import com.quavivik.content.news.R;

public class NewsLinkMovementMethod extends LinkMovementMethod {
    private static final String TAG = "NewsLinkMovementMethod";
    /**
     * Set on a press over a link; the release compares its own time with this to tell a tap from a
     * long press.
     */
    private long downTime;
    private long upTime;
    /**
     * Created on the first press over a URL and then reused, with only its url replaced.
     */
    private LongPressCopyTask longPressTask;
    private boolean copied;
    /**
     * lastY and pointerId are recorded on press so a move can measure vertical travel of that same
     * pointer.
     */
    private float lastY;
    private int pointerId;
    /**
     * Gets the first chance at URL taps; returning true stops the span's onClick.
     */
    private OnUrlClickListener listener;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        Logger.log(TAG, "action = " + action);
        // Every action other than up, down and move bypasses link handling entirely.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return Touch.onTouchEvent(widget, buffer, event);
        } else {
            // Converts view coordinates to layout coordinates: a touch at x=120 with left padding
            // 20 and scrollX 0 gives x=100.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Both span types are looked up at the single character under the finger.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            URLSpan[] urls = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    upTime = System.currentTimeMillis();
                    // E.g. press at 1000 ms, release at 1300 ms, timeout 500 ms: 300 < 500, so
                    // this is a tap.
                    boolean isLongPressed = upTime - downTime >= ViewConfiguration.getLongPressTimeout();
                    if (!isLongPressed) {
                        // A tap cancels the pending copy before it can fire.
                        widget.removeCallbacks(longPressTask);
                    }

                    // onClick runs only on a tap, and only when there is no listener, no URLSpan,
                    // or the listener returns false.
                    if (!isLongPressed && (listener == null || urls.length == 0
                            || !listener.onUrlClick(urls[0].getURL()))) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                    // Highlights the whole pressed span.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));

                    if (urls.length != 0) {
                        if (longPressTask == null) {
                            longPressTask = new LongPressCopyTask(urls[0].getURL());
                        } else {
                            longPressTask.url = urls[0].getURL();
                        }

                        // If not removed before the timeout, the task runs while the finger is
                        // still down, copying the URL.
                        widget.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                    }
                    lastY = MotionEventCompat.getY(event, MotionEventCompat.getActionIndex(event));
                    pointerId = MotionEventCompat.getPointerId(event, 0);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float dy = MotionEventCompat.getY(event,
                            MotionEventCompat.findPointerIndex(event, pointerId)) - lastY;
                    // Two or more pixels of vertical travel cancels the copy, so a scroll started
                    // on a link does not copy it.
                    if (Math.abs(dy) >= 2.0F) {
                        widget.removeCallbacks(longPressTask);
                    }

                    return false;
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    widget.removeCallbacks(longPressTask);
                }

                return true;
            } else {
                // Off a link, the selection is dropped and Touch handles the event, e.g. for
                // scrolling.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
    }

    private boolean copyToClipboard(String text) {
        Context context = AppContext.getInstance().getContext();
        AppContext.getInstance().getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData clipData = ClipData.newPlainText(AppContext.getInstance().getContext().getString(R.string.copy_content), text);
        // 将ClipData内容放到系统剪贴板里。
        clipboard.setPrimaryClip(clipData);
        Context vibratorContext = AppContext.getInstance().getContext();
        AppContext.getInstance().getContext();
        Vibrator vibrator = (Vibrator) vibratorContext.getSystemService(Context.VIBRATOR_SERVICE);
        // A 50 ms vibration confirms the copy.
        vibrator.vibrate(50);
        ToastUtil.show("已复制链接");
        return true;
    }

    public void setOnUrlClickListener(OnUrlClickListener listener) {
        this.listener = listener;
    }

    public void clearOnUrlClickListener() {
        listener = null;
    }

    public interface OnUrlClickListener {

        boolean onUrlClick(String url);
    }

    final class LongPressCopyTask implements Runnable {
        private String url;

        public LongPressCopyTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // copyToClipboard always returns true, so copied is set to true after each run.
            copied = copyToClipboard(url);
        }
    }
}
