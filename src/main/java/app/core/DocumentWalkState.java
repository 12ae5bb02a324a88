package app.core;

import org.htmlcleaner.TagNode;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

/**
 * Shared mutable state for one walk over an htmlcleaner TagNode tree: node pointers, text-run and
 * pending-break flags, name sets in insertion and sorted order, path and name stacks, and sets of
 * nodes already seen. Package code reads and writes the fields directly.
 */
class DocumentWalkState {
    boolean inTextRun = false;
    boolean pendingBreak = false;
    TagNode nextNode;
    TagNode rootNode;
    TagNode currentNode;
    TagNode lastNode;
    Set orderedNames = new LinkedHashSet();
    Set sortedNames = new TreeSet();
    transient Stack<DocumentWalker.PathEntry> pathStack = new Stack<DocumentWalker.PathEntry>();
    Set<ResultFilter> seenNodes = new HashSet<ResultFilter>();
    Set<TagNode> seenTags = new HashSet<TagNode>();
    transient Stack<String> nameStack = new Stack<String>();
    /**
     * Starts null, unlike the other sets.
     */
    Set<ResultFilter> visitedTextNodes;

}
