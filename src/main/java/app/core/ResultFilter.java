package app.core;

import org.htmlcleaner.TagNode;

/**
 * Predicate over TagNode values. Returning true accepts the node.
 */
public interface ResultFilter {
	public boolean accept(TagNode node);
}
