/*
 * Extracts a zip archive into a directory and measures an archive's uncompressed size, both with
 * Apache Commons Compress. unzip streams the entries one after another, creates directories and
 * writes files under the destination, and closes the stream in every case. getZipUncompressedSize
 * reads the archive through ZipFile instead, and on failure falls back to another value rather
 * than throwing.
 */
package app.core;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipUtil2 {

    private static final int BUFFER_SIZE = 1024;

    public static void unzip(String srcFile, String desDir) throws Exception {
        boolean isInvalidZipFile = true;
        // 打开源文件
        InputStream is = new FileInputStream(srcFile);
        ZipArchiveInputStream zis = new ZipArchiveInputStream(new BufferedInputStream(is));
        ZipArchiveEntry entry;
        try {
            // 读取zip条目
            while ((entry = zis.getNextZipEntry()) != null) {
                isInvalidZipFile = false;
                String fileName = entry.getName();
                String destPath = new File(desDir).getCanonicalPath();
                String entryPath = new File(desDir + File.separator + fileName).getCanonicalPath();
                // Each entry name is resolved to a canonical path, which must be the destination
                // itself or lie inside it. A name such as ../x aborts the whole extraction with
                // IOException, and files already written stay in place.
                if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
                    throw new IOException("invalid zip entry: " + fileName);
                }
                if (entry.isDirectory()) {
                    // 如果是目录
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File dir = new File(desDir + File.separator + fileName);
                    dir.mkdirs();
                } else {
                    // 如果是文件
                    File file = new File(desDir + File.separator + fileName);
                    if (!(file.getParentFile() == null) && !file.exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    // 创建输出流，用于向目标文件写入
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[BUFFER_SIZE];
                    int len;
                    // zis.read returns only the current entry's bytes and -1 at its end, so each
                    // file receives exactly its own data, copied in 1024-byte chunks.
                    while ((len = zis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        fos.flush();
                    }
                    fos.close();
                }
            }
            // An archive that yields no entries at all ends with IllegalAccessException rather
            // than IOException.
            if (isInvalidZipFile) {
                throw new IllegalAccessException("invalid zip file");
            }
        } finally {
            // 关闭zip流
            zis.close();
        }
    }

    /**
     * Sums the declared uncompressed sizes of file entries only, and an empty path returns 0.
     */
    public static long getZipUncompressedSize(String zipFilePath) {
        if (TextUtils.isEmpty(zipFilePath)) {
            return 0;
        }
        ZipFile zipFile = null;
        long size = 0;
        try {
            zipFile = new ZipFile(new File(zipFilePath));
            Enumeration<ZipArchiveEntry> zipArchiveEntry = zipFile.getEntries();
            while (zipArchiveEntry.hasMoreElements()) {
                ZipEntry entry = zipArchiveEntry.nextElement();
                if (!entry.isDirectory()) {
                    size = size + entry.getSize();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If opening or reading fails, the archive file's own length on disk is returned
            // instead, which is 0 when the file does not exist.
            size = new File(zipFilePath).length();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

}
