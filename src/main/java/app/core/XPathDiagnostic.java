/*
 * Records how an XPath expression's filter sorted a list of result nodes. Every input node goes
 * into the raw list, in input order. A node is also added either to the discarded list, when the
 * filter rejects it, or to the returned list as the value the filter produced. All three lists are
 * unmodifiable, and toString summarizes their sizes.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.filter.Filter;

public class XPathDiagnostic<T> implements XPathResult<T> {
    private final List<Object> discardedResults;
    private final List<Object> rawResults;
    private final List<T> returnedResults;
    private final Object context;
    private final XPathExpression<T> expression;
    private final boolean firstOnly;

    public XPathDiagnostic(Object context, XPathExpression<T> expression,
                           List<?> nodes, boolean firstOnly) {
        // Each list is presized to the node count, since none can grow beyond it. raw always
        // equals discarded plus returned.
        int expectedCount = nodes.size();
        List<Object> raw = new ArrayList<>(expectedCount);
        List<Object> discarded = new ArrayList<>(expectedCount);
        List<T> returned = new ArrayList<>(expectedCount);

        Filter<T> filter = expression.getFilter();

        // Check each node to make sure it matched the filter (and hence is a valid result)
        for (Object node : nodes) {
            // Keep track of everything
            raw.add(node);

            // The filter signals rejection by returning null. Otherwise its return value, not the
            // original node, becomes the result.
            T validated = filter.filter(node);
            if (validated == null) {
                // The filter rejected it
                discarded.add(node);
            } else {
                returned.add(validated);
            }
        }

        this.context = context;
        this.expression = expression;
        this.firstOnly = firstOnly;
        // The backing lists are local to this constructor, so the unmodifiable views are the only
        // access to them and they cannot change afterwards.
        discardedResults = Collections.unmodifiableList(discarded);
        rawResults = Collections.unmodifiableList(raw);
        returnedResults = Collections.unmodifiableList(returned);
    }

    @Override
    public Object getContext() {
        return context;
    }

    @Override
    public XPathExpression<T> getExpression() {
        return expression;
    }

    @Override
    public List<T> getReturnedResults() {
        return returnedResults;
    }

    @Override
    public List<Object> getDiscardedResults() {
        return discardedResults;
    }

    @Override
    public List<Object> getRawResults() {
        return rawResults;
    }

    @Override
    public boolean isFirstOnly() {
        return firstOnly;
    }

    @Override
    public String toString() {
        // For example, 3 nodes with one rejected print raw=3 discarded=1 returned=2. A null
        // context throws a NullPointerException here.
        return String.format("[XPathDiagnostic: '%s' evaluated (%s) against %s produced " +
                        " raw=%d discarded=%d returned=%d]",
                expression.getText(), firstOnly ? "first" : "all", context.getClass().getName(),
                rawResults.size(), discardedResults.size(), returnedResults.size());
    }
}
