/*
 * Holds the dictionary answer as mapped through the @Alias key names, and getExplanations reaches
 * into the first sub-entry. The entry and its lists start non-null, but they are public fields and
 * can still be set to null, so the getter checks each level before reading.
 */
package core;

import com.quavivik.hsview.textview.wordselect.model.Explanation;
import com.quavivik.hsview.textview.wordselect.model.SubEntry;

import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * The answer of the quick dictionary: {"status":0,"data":{"headword":...,"subEntries":[...],...}}.
 */
public class SearchResult {

    @Alias(name = "status")
    public int mStatus;

    @Alias(name = "data")
    public Entry mEntry = new Entry();

    public Entry getEntry() {
        return mEntry;
    }

    /** The first sub-entry's explanations, or an empty list. */
    public List<Explanation> getExplanations() {
        // Any missing level gives a fresh empty list: no entry, a null or empty sub-entry list, a
        // null first sub-entry, or null explanations. Sub-entries after the first are never read
        // here.
        if (mEntry == null || mEntry.mSubEntries == null || mEntry.mSubEntries.isEmpty()
                || mEntry.mSubEntries.get(0) == null || mEntry.mSubEntries.get(0).getExplanations() == null) {
            return new ArrayList<>();
        }
        return mEntry.mSubEntries.get(0).getExplanations();
    }

    /** The searched word's entry: its sub-entries and the words it redirects to. */
    public static class Entry {

        @Alias(name = "headword")
        public String mHeadWord;

        @Alias(name = "redirectWord")
        public String mRedirectWord;

        @Alias(name = "subEntries")
        public List<SubEntry> mSubEntries = new ArrayList<>();

        /**
         * Filled from the JSON key redirectionType.
         */
        @Alias(name = "redirectionType")
        public List<String> mRedirectWords = new ArrayList<>();

        public List<SubEntry> getSubEntries() {
            return mSubEntries;
        }

        public String getRedirectWord() {
            return mRedirectWord;
        }

        public List<String> getRedirectWords() {
            return mRedirectWords;
        }
    }
}
