/*
 * Converts the keyword list to and from JSON with one shared Gson instance. fromJson reads the
 * string as a list of strings, and toJson writes the list back.
 */
package core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The search history as it is kept in the preferences: a JSON array of keywords.
 */
public class SearchHistoryConverter {

    private static final Gson GSON = new Gson();

    /** The keywords of the stored JSON, or null when it is not a list of strings. */
    public static List<String> fromJson(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(List<String> history) {
        return GSON.toJson(history);
    }
}
