/*
 * Its single shared instance forwards every value to JSONHammer.instance and returns the resulting
 * string.
 */
package app.core;

/** Writes a model as JSON, with the app's JSON settings ({@link JSONHammer}). */
public final class JsonHelper {

    public static final JsonHelper instance = new JsonHelper();

    private JsonHelper() {
    }

    public String toJson(Object value) {
        return JSONHammer.instance.toJsonString(value);
    }
}
