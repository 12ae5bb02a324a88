/*
 * Builds the text rows of the inherited popup list from language models and puts a check mark
 * before the row at selectedPosition; changing the selection rebuilds every row from the kept
 * list.
 */
package app.core;

import android.content.Context;

import com.quavivik.hstask.lang.LanguageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The language list under the daily sentence's language label; the selected language is marked.
 */
public class LanguagePopupWindow extends LanguageSelectorHost {
    private List<LanguageModel> languages = new ArrayList<LanguageModel>();
    private int selectedPosition;

    public LanguagePopupWindow(Context context, int selectedPosition) {
        super(context);
        this.selectedPosition = selectedPosition;
    }

    public void setData(List<LanguageModel> languages) {
        // Keeps the caller's list itself, not a copy, for later rebuilds.
        this.languages = languages;
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < languages.size(); i++) {
            // Example: selectedPosition 1 with titles A and B gives the rows "A" and "✓ B"; a
            // position outside the list marks no row.
            titles.add((i == selectedPosition ? "✓ " : "") + languages.get(i).getTitle());
        }
        setItems(titles);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        setData(languages);
    }
}
