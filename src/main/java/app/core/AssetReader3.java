/*
 * Gives asset and file reads back as plain Strings, with null instead of an exception when a file
 * read fails, and prunes files by age. readText and trimDirectory only forward to readFileToString
 * and deleteExpiredFiles, so changes belong in those two. The pruning walks every subfolder but
 * deletes only files; folders stay even when emptied.
 */
package app.core;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads text from the app's assets and files, and clears old files out of a cache directory.
 */
public final class AssetReader3 {

    private AssetReader3() {
    }

    public static String readAsset(Context context, String assetName) {
        return AssetUtils.readAssetAsString(context, assetName);
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readFileToString(File file) {
        try {
            return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readText(File file) {
        return readFileToString(file);
    }

    /** Deletes the files of the directory (and its subdirectories) last changed more than maxAgeSeconds ago. */
    public static void deleteExpiredFiles(File dir, long maxAgeSeconds) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Cutoff in milliseconds: with maxAgeSeconds 3600, a file last changed more than an hour
        // ago is deleted; with 0, nearly every file goes.
        long oldest = System.currentTimeMillis() - maxAgeSeconds * 1000;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteExpiredFiles(file, maxAgeSeconds);
            } else if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    public static void trimDirectory(File dir, long maxAgeSeconds) {
        deleteExpiredFiles(dir, maxAgeSeconds);
    }
}
