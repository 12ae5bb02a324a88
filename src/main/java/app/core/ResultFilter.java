package app.core;

/**
 * Predicate over HtmlNode values. Returning true accepts the node.
 */
public interface ResultFilter {
	public boolean accept(HtmlNode node);
}
