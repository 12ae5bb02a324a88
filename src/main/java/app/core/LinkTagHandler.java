/*
 * Marks the text between the tag's start and end with a URLSpan for its href. A tag without href
 * adds no span.
 */
package app.core;

import org.htmlcleaner.TagNode;

import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;

public class LinkTagHandler extends HtmlTagHandler2 {

    @Override
    public void handleTag(TagNode tag, SpannableStringBuilder output, int startIndex, int endIndex, SpanSink spanSink) {

        String linkUrl = tag.getAttributeByName("href");
        if (linkUrl == null) {
            return;
        }
        spanSink.pushSpan(new URLSpan(linkUrl), startIndex, endIndex);
    }
}
