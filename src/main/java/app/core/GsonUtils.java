/*
 * Wraps one shared Gson instance to convert between JSON and Java objects. getGson builds that
 * instance on first use, and every conversion method then reuses it. Each conversion comes in a
 * throwing form and a Safe form that prints the error and returns a fallback value, and the
 * deprecated Legacy methods simply forward to the Safe ones.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Json converter
 * <br>
 */
public class GsonUtils {
    private static Gson gson = null;

    public static Gson getGson() {
        if (null == gson) {
            gson = createGson();
        }
        return gson;
    }

    /**
     * Builds a new Gson with default settings each time and leaves the shared field untouched.
     */
    public static Gson createGson() {
        return new GsonBuilder().create();
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        return getGson().fromJson(json, classOfT);
    }

    /**
     * @deprecated Use {@code fromJsonSafe()} instead
     */
    @Deprecated
    public static <T> T fromJsonLegacy(String json, Class<T> classOfT) {
        return fromJsonSafe(json, classOfT);
    }

    public static <T> T fromJsonSafe(String json, Class<T> classOfT) {
        T t = null;

        try {
            // Catches every Throwable, so any failure yields null, the same result Gson gives for
            // null input.
            t = getGson().fromJson(json, classOfT);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return t;
    }

    public static <T> T fromJsonType(String json, Type typeOfT) throws JsonSyntaxException {
        return getGson().fromJson(json, typeOfT);
    }

    /**
     * @deprecated Use {@code fromJsonTypeSafe()} instead
     */
    @Deprecated
    public static <T> T fromJsonTypeLegacy(String json, Type typeOfT) {
        return fromJsonTypeSafe(json, typeOfT);
    }

    public static <T> T fromJsonTypeSafe(String json, Type typeOfT) {
        T t = null;

        try {
            t = getGson().fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return t;
    }

    public static String toJson(Object src) throws Exception {
        return getGson().toJson(src);
    }

    /**
     * @deprecated Use {@code toJsonSafe()} instead
     */
    @Deprecated
    public static String toJsonLegacy(Object src) {
        return toJsonSafe(src);
    }

    public static String toJsonSafe(Object src) {
        // The empty string is what the caller gets back when serialization throws.
        String json = "";

        try {
            json = getGson().toJson(src);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return json;
    }

}
