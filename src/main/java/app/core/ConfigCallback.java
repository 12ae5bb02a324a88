/*
 * A one-method callback through which a kit resource fetch reports its ConfigResult.
 */
package app.core;

/**
 * Gets the result of fetching a kit resource.
 */
public interface ConfigCallback {

    void onResult(ConfigResult result);
}
