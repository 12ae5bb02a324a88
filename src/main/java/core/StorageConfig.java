/*
 * Holds only the constant. Its trailing slash lets callers append a file or folder name directly.
 */
package core;

/**
 * Folder on the shared storage under which each app keeps its downloaded apps.
 */
public final class StorageConfig {

    public static final String BASE_DIR = "quavivik/";

    private StorageConfig() {
    }
}
