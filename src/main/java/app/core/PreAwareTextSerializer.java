/*
 * Writes a tag and its children with compact whitespace. Text outside any pre element is trimmed,
 * keeps one space where an edge had whitespace, and is followed by a newline unless the next child
 * is whitespace. Text inside pre is written as is, comments are trimmed, and other printable
 * children write themselves through this serializer.
 */
package app.core;

import org.htmlcleaner.TagNode;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.ListIterator;

public class PreAwareTextSerializer extends XmlElementWriter {

	/**
	 * A counter rather than a flag, so closing a nested pre doesn't end verbatim mode for the
	 * enclosing one.
	 */
	private int preDepth = 0;

	public PreAwareTextSerializer(XmlConfig properties) {
		super(properties);
	}

	@Override
	protected void visitTag(TagNode tagNode, Writer writer) throws IOException {
		boolean isPre = "pre"
				.equalsIgnoreCase(tagNode.getName());
		if (isPre && !isSelfClosing(tagNode)) {
			preDepth++;
		}

		writeStartTag(tagNode, writer, false);

		List<? extends Printable> tagChildren = tagNode.getChildren();

		if (!isSelfClosing(tagNode)) {
			ListIterator<? extends Printable> childIt = tagChildren
					.listIterator();
			while (childIt.hasNext()) {
				Object item = childIt.next();
				if (item instanceof XmlText) {
					String content = item.toString();
					if (preDepth > 0) {
						writer.write(content);
						continue;
					}

					boolean prevWS = content.length() > 0
							&& Character.isWhitespace(content.charAt(0));
					// Needs at least two characters, so a lone space counts only as leading.
					// Example: " " sets prevWS, trims to empty and writes a single space.
					boolean nextWS = content.length() > 1
							&& Character.isWhitespace(content.charAt(content
									.length() - 1));

					// acceptsNode decides whether the trimmed text is written raw or passed
					// through escapeValue.
					content = (acceptsNode(tagNode)) ? content.trim() : escapeValue(content.trim());
					if (prevWS) {
						writer.write(' ');
					}

					if (content.length() != 0) {
						writer.write(content);

						if (nextWS) {
							writer.write(' ');
						}
					}

					// Peeks at the next child, then steps back with previous() so the loop still
					// visits it.
					if (childIt.hasNext()) {
						if (!NodeUtils.isWhitespaceNode(childIt.next())) {
							writer.write("\n");
						}

						childIt.previous(); // unread the peeked element
					}
				} else if (item instanceof CommentNode) {
					CommentNode comment = (CommentNode) item;
					writer.write(comment.toHtml().trim());
				} else if (item instanceof Printable) {
					((Printable) item).write(this, writer);
				}
			}

			writeEndTag(tagNode, writer, false);

			if (isPre) {
				preDepth--;
			}
		}

	}

}
