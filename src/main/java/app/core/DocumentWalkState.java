package app.core;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

/**
 * Both stacks are transient, so Java serialization skips them. visitedTextNodes has no initializer
 * and stays null until assigned.
 */
class DocumentWalkState {
    boolean inTextRun = false;
    boolean pendingBreak = false;
    HtmlNode nextNode;
    HtmlNode rootNode;
    HtmlNode currentNode;
    HtmlNode lastNode;
    Set orderedNames = new LinkedHashSet();
    Set sortedNames = new TreeSet();
    transient Stack<DocumentWalker.PathEntry> pathStack = new Stack<DocumentWalker.PathEntry>();
    Set<ResultFilter> seenNodes = new HashSet<ResultFilter>();
    Set<HtmlNode> seenTags = new HashSet<HtmlNode>();
    transient Stack<String> nameStack = new Stack<String>();
    Set<ResultFilter> visitedTextNodes;

}
