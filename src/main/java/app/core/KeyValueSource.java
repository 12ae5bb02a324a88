package app.core;

/**
 * Exposes a key and its value, both as strings.
 */
public interface KeyValueSource {
    String getKey();

    String getValue();
}
