/*
 * Static file helpers with no shared state: recursive delete and size, whole-file text read and
 * write, stream copy, folder and file creation, and splitting path strings on the platform
 * separator.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers: deleting files and folders, their size on disk, reading and writing text, and the parts of a path.
 */
public final class FileUtils3 {

    private FileUtils3() {
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        // A null path returns false without touching the disk.
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a folder that is not empty. listFiles is
        // null for a plain file, which is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result reflects only this top entry, so a child that could not be deleted leaves its
        // folder in place and makes this false.
        return file.delete();
    }

    /** The bytes a file, or a folder with all it holds, takes. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // A null listing means a plain file, whose length is its size. A folder counts only its
        // contents; for example, files of 10 and 20 bytes give 30.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /** The text of a file, or null when it can't be read. */
    public static StringBuilder readFile(String path, String charset) {
        File file = new File(path);
        // A missing path or a folder returns null. A bad charset name also ends in null, since its
        // exception is an IOException.
        if (!file.isFile()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset)) {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
            return text;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the text to the file, making its folder first. */
    public static void writeString(String path, String text) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Replaces any earlier content, and null text leaves an empty file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(text == null ? "" : text);
        }
    }

    /** Copies the stream into the file. */
    public static void copy(File file, InputStream in) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The input stream is not closed here; the caller keeps it.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    public static boolean mkdirs(String path) {
        File dir = new File(path);
        // Returns true also when the folder was already there.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes an empty file at the path, with its folder. */
    public static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            // Returns false when the file already exists, not only on error.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** "/a/b/c.mp3" gives "/a/b". */
    public static String getDirectory(String path) {
        int slash = path.lastIndexOf(File.separatorChar);
        // A path with no separator, such as "c.mp3", gives "".
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /** "/a/b/c.mp3" gives "c". */
    public static String getBaseName(String path) {
        String name = path.substring(path.lastIndexOf(File.separatorChar) + 1);
        // The dot is looked for only in the last name, so "/a/b.c/d" gives "d" and "x.tar.gz"
        // gives "x.tar".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** "/a/b/c.mp3" gives "mp3". */
    public static String getExtension(String path) {
        String name = path.substring(path.lastIndexOf(File.separatorChar) + 1);
        int dot = name.lastIndexOf('.');
        // "/a/b.c/d" gives "", and "x.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
