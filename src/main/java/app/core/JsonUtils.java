/*
 * Wraps one Gson, built with the Alias naming strategy, in static helpers that print runtime
 * failures and return a fallback instead of throwing.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON from and to objects with one shared Gson. A text that can't be read gives null, an object that can't be
 * written gives "".
 */
public final class JsonUtils {
    /**
     * Built once and shared by every caller, so all reads and writes use the same naming strategy.
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(Alias.NAMING).create();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For generic targets such as a list of models, where a Class would lose the element type.
     */
    public static <T> T fromJsonType(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null object gives the text "null", not the empty fallback.
     */
    public static String toJson(Object object) {
        try {
            return GSON.toJson(object);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }
}
