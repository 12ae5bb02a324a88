/*
 * Turns the result's first-sub-entry explanations, through ExplanationItem.listOf, into WordEntry
 * rows with the same explanation and word-type flag. An empty explanation list gives an empty
 * list.
 */
package core;

import app.core.ExplanationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the merged explanation list of a word search result.
 */
public class WordEntry extends ExplanationItem {

    public WordEntry(String explanation, boolean wordType) {
        super(explanation, wordType);
    }

    public static List<WordEntry> fromResult(SearchResult result) {
        List<WordEntry> list = new ArrayList<>();
        for (ExplanationItem item : ExplanationItem.listOf(result.getExplanations())) {
            list.add(new WordEntry(item.getExplanation(), item.isWordType()));
        }
        return list;
    }
}
