/*
 * Reads files bundled in the app's assets through the AssetManager: it can open a raw stream, read
 * a text file into one string, or list a folder's entries. Every method catches the I/O failure,
 * prints its stack trace and returns a fallback instead of throwing.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader2 {
    /**
     * Returns null when the asset cannot be opened. Otherwise the caller owns the returned stream
     * and must close it.
     */
    public static InputStream openAsset(Context context, String assetName) {
        InputStream open = null;
        try {
            open = context.getResources().getAssets().open(assetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return open;
    }

    /**
     * Lines are joined with no separator, so an asset holding "a" and "b" on two lines yields
     * "ab". Any failure, including a missing asset, yields an empty string.
     */
    public static String readAssetText(Context context, String assetName) {
        String text = "";
        try {
            InputStreamReader is = new InputStreamReader(context.getResources().getAssets().open(assetName));
            BufferedReader reader = new BufferedReader(is);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    return text;
                }
                text = text + line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike the other methods, this one is an instance method. It returns null when listing
     * throws.
     */
    public String[] listAssets(Context context, String path) {
        String[] fileNames = null;
        AssetManager mgr = context.getAssets();
        try {
            fileNames = mgr.list(path);
            return fileNames;
        } catch (IOException e) {
            e.printStackTrace();
            return fileNames;
        }
    }
}
