/*
 * Flattens explanations into display rows: a bracketed part-of-speech row flagged as a word type,
 * then one plain row for each definition under it.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.hsview.textview.wordselect.model.Definition;
import com.quavivik.hsview.textview.wordselect.model.Explanation;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a word's explanation list: a part of speech ("[n.]") or one definition under it.
 */
public class ExplanationItem {

    private final String explanation;
    /**
     * True for a part-of-speech header row, false for a definition row.
     */
    private final boolean wordType;

    public ExplanationItem(String explanation, boolean wordType) {
        this.explanation = explanation;
        this.wordType = wordType;
    }

    public String getExplanation() {
        return explanation;
    }

    public boolean isWordType() {
        return wordType;
    }

    /** The rows of these explanations: each part of speech in brackets, then its definitions. */
    public static List<ExplanationItem> listOf(List<Explanation> explanations) {
        List<ExplanationItem> list = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (explanations == null) {
            return list;
        }
        for (Explanation explanation : explanations) {
            // No header row is made when the part of speech is empty. For example, type "n" with
            // definitions a and b gives "[n]", a, b, but an empty type gives just a, b.
            if (!TextUtils.isEmpty(explanation.mTypeOfString)) {
                list.add(new ExplanationItem("[" + explanation.mTypeOfString + "]", true));
            }
            // Null definitions add nothing after the header.
            if (explanation.mDefinitions != null) {
                for (Definition definition : explanation.mDefinitions) {
                    list.add(new ExplanationItem(definition.mValue, false));
                }
            }
        }
        return list;
    }
}
