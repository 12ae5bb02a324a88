/*
 * Adds nothing to FileStoreBase; its three constructors pass the directory, keys directory and
 * Resolver straight through.
 */
package app.core;

import java.io.File;

public class FileStore extends FileStoreBase {

    public FileStore(File directory) {
        super(directory);
    }

    public FileStore(File directory, File keysDirectory) {
        super(directory, keysDirectory);
    }

    public FileStore(File directory, File keysDirectory, Resolver resolver) {
        super(directory, keysDirectory, resolver);
    }
}
