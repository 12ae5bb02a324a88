/*
 * Contract for a file-backed image cache keyed by URI. Entries are written from a stream or a
 * bitmap, looked up as files under one directory, and removed singly or cleared together.
 */
package app.core;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {

    void clear();

    void close();

    boolean remove(String imageUri);

    /**
     * Returns whether the entry was stored, reporting progress through the IoUtils callback, and
     * throws IOException when writing the stream fails.
     */
    boolean save(String imageUri, InputStream imageStream, IoUtils.Callback listener) throws IOException;

    boolean saveBitmap(String imageUri, Bitmap bitmap) throws IOException;

    File getFile(String imageUri);

    File getDirectory();
}
