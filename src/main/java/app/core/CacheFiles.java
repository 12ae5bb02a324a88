/*
 * Every method resolves a folder and a name to one path under the files folder, so readers and
 * writers meet at the same file. Writes append raw text and reads split the whole file on a
 * separator, so the writer must include that separator itself.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Small text records kept in files of the app's files folder, one file per folder and name:
 * records are appended with their separator and read back split on it.
 */
public class CacheFiles {

    /** The path of the file that keeps the records of that folder and name. */
    protected static String readStoredText(Context context, String dir, String name) {
        // dir is joined with no separator before it, so it must start with one: "/logs" and
        // "a.txt" give .../files/logs/a.txt.
        return context.getFilesDir().getAbsolutePath() + dir + File.separator + name;
    }

    /** The records of the file, empty ones left out; none when the file is missing. */
    protected static String[] readCacheLines(Context context, String dir, String name, String separator) {
        StringBuilder text = FileUtils3.readFile(readStoredText(context, dir, name), "UTF-8");
        List<String> lines = new ArrayList<>();
        // Pattern.quote makes the separator literal, so "|" splits on a bar rather than acting as
        // regex alternation.
        for (String line : text == null ? new String[0] : text.toString().split(Pattern.quote(separator))) {
            // Drops empty pieces left by doubled or trailing separators: "a;;b;" split on ";"
            // gives a and b.
            if (!TextUtils.isEmpty(line)) {
                lines.add(line);
            }
        }
        return lines.toArray(new String[0]);
    }

    /** Appends the content to the file of that folder and name. */
    protected static void writeCacheFile(Context context, String dir, String name, String content) {
        writeFile(readStoredText(context, dir, name), content, true);
    }

    protected static void writeFile(String path, String content, boolean append) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            // Errors are printed, not thrown, so callers cannot tell that a write failed.
            e.printStackTrace();
        }
    }
}
