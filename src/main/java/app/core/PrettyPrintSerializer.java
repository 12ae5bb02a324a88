/*
 * Writes a tag and its children as formatted markup. Text outside pre is escaped, or, in tags
 * where dontEscape holds, only has ]]> replaced. It is then trimmed and rewritten so that single
 * newlines become spaces and repeated newlines become <br />. A space survives at a text edge only
 * when the tag's display allows edge whitespace or the neighbouring child is inline. Text inside
 * pre is written raw, comments are trimmed, and other children write themselves through this
 * serializer.
 */
package app.core;

import org.htmlcleaner.TagNode;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import org.htmlcleaner.Display;

public class PrettyPrintSerializer extends FormattingXmlWriter {

	private static final String NEWLINE = "\n";
	private static final String PRE_TAG = "pre";
	private static final String BR_TAG = "<br />";

	public PrettyPrintSerializer(XmlConfig props) {
		super(props);
	}

	@Override
	protected void visitTag(TagNode tagNode, Writer writer) throws IOException {
		writeOpenTag(tagNode, writer, false);

		TagInfo2 tagInfo = properties.getTagInfoProvider().getTagInfo(tagNode.getName());
		String tagName = tagInfo != null ? tagInfo.getName() : null;

		// Children are copied, so removing blank text below leaves the tag's own child list
		// unchanged.
		List<Printable> tagChildren = new ArrayList<Printable>(tagNode.getChildren());

		// Checked after the open tag is written, so a minimized tag produces only that tag.
		if (isMinimized(tagNode)) { // minimized tags get neither children nor an end tag
			return;
		}

		ListIterator<Printable> childIt = tagChildren.listIterator();
		while (childIt.hasNext()) {
			Object item = childIt.next();
			if (item == null) {
				continue;
			}

			if ((item instanceof XmlText) && !PRE_TAG.equals(tagName)) {
				boolean isScript = dontEscape(tagNode);
				String content = ((XmlText) item).getText();
				content = isScript ? content.replaceAll("]]>", "]]&gt;")
						: escapeText(content);
				// Turns edge runs of non-breaking spaces into one plain space, which
				// Character.isWhitespace and trim then treat as whitespace, as they do not for the
				// non-breaking character.
				content = content.replaceAll("^\u00a0+", " ");
				content = content.replaceAll("\u00a0+$", " ");

				boolean allowLeadingWS = tagInfo != null
						&& tagInfo.getDisplay().isLeadingAndEndWhitespacesAllowed();
				boolean prevWS = content.length() > 0
						&& Character.isWhitespace(content.charAt(0));
				boolean nextWS = content.length() > 1
						&& Character.isWhitespace(content.charAt(content
								.length() - 1));
				content = content.trim();

				if (content.length() == 0) {
					// Blank text is dropped from the copy, so later indexOf lookups and neighbour
					// checks skip it.
					childIt.remove();
				} else {
					boolean nodeBeforeIsInline = false;
					// indexOf returns the first equal child. The child just before is only checked
					// when there is at least one earlier child.
					int paddingIndex = tagChildren.indexOf(item);
					if (paddingIndex >= 1) { // must have at least two childs
						Object nodeBeforePadding = tagChildren
								.get(paddingIndex - 1);
						nodeBeforeIsInline = isInlineNode(nodeBeforePadding);
					}

					if (prevWS && (allowLeadingWS || nodeBeforeIsInline)) {
						writer.write(' ');
					}

					// Delimiters come back as tokens. Example: a\n\nb gives the tokens a, \n, \n,
					// b and writes a <br />b, since the first newline becomes a space and the
					// repeated one becomes <br />.
					StringTokenizer tokenizer = new StringTokenizer(content,
							NEWLINE, true);
					String prevToken = "";
					while (tokenizer.hasMoreTokens()) {
						String token = tokenizer.nextToken();
						if (prevToken.equals(token) && prevToken.equals(NEWLINE)) {
							// insert break line
							writer.write(BR_TAG);
						} else {
							if (NEWLINE.equals(token)) {
								// transfer to space
								writer.write(' ');
							} else {
								writer.write(token.trim());
							}
						}

						prevToken = token;
					}

					boolean nodeAfterIsInline = false;
					if (childIt.hasNext()) {
						Object nodeAfterPadding = childIt.next();
						nodeAfterIsInline = isInlineNode(nodeAfterPadding);
						childIt.previous(); // unread the peeked element
					}

					if (nextWS && (allowLeadingWS || nodeAfterIsInline)) {
						writer.write(' ');
					}
				}
			} else if (item instanceof XmlText) {
				writer.write(((XmlText) item).getText());
			} else if (item instanceof CommentNode) {
				CommentNode comment = (CommentNode) item;
				writer.write(comment.toHtml().trim());
			} else {
				((Printable) item).write(this, writer);
			}
		}

		// The tag's display decides whether the close tag may be written with a line break.
		boolean allowBreakInside = tagInfo != null
				&& tagInfo.getDisplay().isAfterTagLineBreakNeeded();
		writeCloseTag(tagNode, writer, allowBreakInside);
	}

	/**
	 * Text counts as inline, and a tag counts only when its tag info reports inline display.
	 * Comments, unknown tags and anything else do not.
	 */
	private boolean isInlineNode(Object nodeBeforePadding) {
		boolean nodeBeforeIsInline = false;
		if (nodeBeforePadding instanceof XmlText) {
			nodeBeforeIsInline = true;
		} else if (nodeBeforePadding instanceof TagNode) {
			TagNode node = (TagNode) nodeBeforePadding;
			TagInfo2 tagInfo = properties.getTagInfoProvider().getTagInfo(node.getName());
			nodeBeforeIsInline = tagInfo != null
					&& tagInfo.getDisplay() == Display.inline;
		}
		return nodeBeforeIsInline;
	}
}
