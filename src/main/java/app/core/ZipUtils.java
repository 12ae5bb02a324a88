/*
 * Streams the entries of a zip file onto disk, checking each entry's resolved path against the
 * target folder before writing it.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files.
 */
public class ZipUtils {

    /**
     * Unpacks the zip at zipPath into targetDir (made when missing) and returns the folder it unpacked to,
     * relative to targetDir ("."), as ZipUtil's listeners read it. An
     * entry that would land outside targetDir fails the whole unpacking.
     */
    public static String unzip(String zipPath, String targetDir) throws IOException {
        File target = new File(targetDir);
        target.mkdirs();
        // The trailing separator keeps a sibling folder such as /data/t2 from passing the prefix
        // test for /data/t.
        String root = target.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // Canonical paths resolve "..": an entry "../x" under target /data/t resolves to
                // /data/x, misses the prefix /data/t/ and aborts the unpacking. Entries written
                // before it stay on disk.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry may come before its folder entry, so the parent folder is made here
                // too.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(in, out, buffer);
                }
            }
        }
        return ".";
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // read returns -1 at the end of the current entry, which ends the loop for that entry
        // only.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
