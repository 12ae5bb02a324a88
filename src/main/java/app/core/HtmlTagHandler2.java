/*
 * Base of tag renderers. A subclass styles the text between startIndex and endIndex when its tag
 * closes, and may prepare something when it opens. Both calls get the output being built and a
 * SpanSink.
 */
package app.core;

import org.htmlcleaner.TagNode;

import android.text.SpannableStringBuilder;

/**
 * Renders one kind of HTML tag into styled text: handleOpenTag runs when the tag opens, handleTag when it closes,
 * with the range its content took in the output.
 */
public abstract class HtmlTagHandler2 {

    public void handleOpenTag(TagNode tag, SpannableStringBuilder output, SpanSink spanSink) {
    }

    public abstract void handleTag(TagNode tag, SpannableStringBuilder output, int startIndex, int endIndex,
                                   SpanSink spanSink);

    /** Ends the output with a line break, unless it is empty or already ends with one. */
    protected void appendNewLine(SpannableStringBuilder output) {
        int length = output.length();
        // For example, "abc" becomes "abc\n", while "abc\n" and "" stay as they are, so blocks
        // never get a doubled or leading blank line.
        if (length > 0 && output.charAt(length - 1) != '\n') {
            output.append('\n');
        }
    }
}
