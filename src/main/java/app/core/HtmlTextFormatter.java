/*
 * Parses the HTML with Html.fromHtml, rescales every pixel-sized AbsoluteSizeSpan by the density
 * field, and trims trailing line breaks. Set density before calling format.
 */
package app.core;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Turns the HTML of a lesson text into styled text. Sizes the markup gives in dp are turned into
 * pixels with {@link #density}.
 */
public class HtmlTextFormatter {
    /** Pixels per dp of the screen the text is shown on. */
    public float density = 1f;

    public CharSequence format(String html) {
        // Null HTML gives an empty text rather than an exception.
        if (html == null) {
            return "";
        }
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        for (AbsoluteSizeSpan span : text.getSpans(0, text.length(), AbsoluteSizeSpan.class)) {
            // Spans already in dp are left alone. A pixel size is multiplied by density and
            // truncated: 15 at density 1.5 gives 22 px.
            if (!span.getDip()) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(new AbsoluteSizeSpan((int) (span.getSize() * density)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Html.fromHtml ends a closing block with new lines; they would leave an empty row.
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') {
            end--;
        }
        // For example, "Hi\n\n" ends at 2 and gives "Hi", and a text of only line breaks gives an
        // empty one. Spans inside the kept range stay.
        return text.subSequence(0, end);
    }
}
