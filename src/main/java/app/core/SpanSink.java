/*
 * Wraps one Spannable and attaches each span over its range. Exclusive bounds mean text inserted
 * at either edge later is not covered by the span.
 */
package app.core;

import android.text.Spannable;
import android.text.Spanned;

/**
 * Takes the spans the HTML tag handlers make for a range of the output text and sets them on it.
 */
public class SpanSink {

    private final Spannable output;

    public SpanSink(Spannable output) {
        this.output = output;
    }

    /** Empty ranges and ranges outside the text are skipped. */
    public void pushSpan(Object span, int start, int end) {
        // For example, with text of length 10, ranges (3, 3) and (8, 12) are skipped, while (3, 8)
        // is set.
        if (start < end && start >= 0 && end <= output.length()) {
            output.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
