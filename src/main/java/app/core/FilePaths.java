/*
 * Holds the scheme prefix for local file URIs.
 */
package app.core;

public class FilePaths {
    public static final String FILE_PREFIX = "file://";
}
