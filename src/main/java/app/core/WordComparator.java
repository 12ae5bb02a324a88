/*
 * Compares with String.CASE_INSENSITIVE_ORDER, so "apple" sorts before "Banana" and "A" ties with
 * "a".
 */
package app.core;

import java.util.Comparator;

/**
 * Orders word choices alphabetically, ignoring case.
 */
public class WordComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a, b);
    }
}
