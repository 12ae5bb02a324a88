package app.core;

import org.htmlcleaner.TagNode;

import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

/**
 * 带有序号的和无序列表标签处理。
 * 二者的区别是，如果存在父节点名为ol，则说明是有序列表，子节点区间的序号递增。
 */
public class ListTagHandler extends HtmlTagHandler2 {

    public ListTagHandler() {

    }

    /**
     * Return the position of this node among its parent's
     * child <code>li</code> nodes, starting at 1. If this node does not
     * have a parent node or is not among its parent's children,
     * return <code>-1</code>.
     */
    private int getListItemIndex(TagNode node) {
        if (node.getParent() == null) {
            return -1;
        }
        // Only li siblings are counted, so text or other nodes between items don't shift the
        // numbering. For children [text, li, text, li], the second li gets 2.
        int index = 1;
        for (Object n : node.getParent().getChildren()) {
            if (n == node) {
                return index;
            }
            if ((n instanceof TagNode) && "li".equals(((TagNode) n).getName())) {
                index++;
            }
        }

        // Reached when the node is not among its parent's children.
        return -1;
    }

    private String getParentTagName(TagNode node) {
        if (node.getParent() == null) {
            return null;
        }
        return node.getParent().getName();
    }

    @Override
    public void handleOpenTag(TagNode tag, SpannableStringBuilder output, SpanSink spanSink) {
    }

    @Override
    public void handleTag(TagNode tag, SpannableStringBuilder output, int startIndex, int endIndex, SpanSink spanSink) {

        // Start each list item on its own line.
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }

        if ("ol".equals(getParentTagName(tag))) {
            // Items of an ol get their 1-based position among the li siblings.
            spanSink.pushSpan(new ListNumberSpan(getListItemIndex(tag)), startIndex, endIndex);
        } else if ("ul".equals(getParentTagName(tag))) {
            // Items of a ul get -1, the same value getListItemIndex returns when there is no
            // position. Items under any other parent get no span.
            spanSink.pushSpan(new ListNumberSpan(-1), startIndex, endIndex);
        }
        appendNewLine(output);
        // Scales only the final character of the output to 0.6 size.
        spanSink.pushSpan(new RelativeSizeSpan(0.6f), output.length() - 1, output.length());
    }

}
