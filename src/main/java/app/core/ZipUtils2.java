/*
 * Reads trimmed, non-empty lines from a stream and packs files and directory trees into a zip
 * archive. Charset names and the log tag come from strings, decoded by the static initializer.
 * zipFiles opens one ZipOutputStream and passes each top-level file to addToZip. addToZip recurses
 * through directories and copies each non-directory file into its own entry through a 1 MiB
 * buffer.
 */
package app.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils2
{
    private static final String[] strings;
    
    /**
     * Decodes with the charset named by strings[2], trims each line and drops blank ones. Any
     * exception is logged under tag strings[3], and the lines read so far are returned, never
     * null. Once the reader exists, closing it also closes the caller's stream.
     */
    public static ArrayList<String> readLines(final InputStream inputStream) {
        final ArrayList<String> list = new ArrayList<String>();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, ZipUtils2.strings[2]);
            final BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 2048);
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                final String trim = line.trim();
                if (!"".equals(trim)) {
                    list.add(trim);
                }
            }
            bufferedReader.close();
        }
        catch (Exception ex) {
            LogFacade.logError(ZipUtils2.strings[3], ex.getMessage());
        }
        finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return list;
    }
    
    public static void zipFiles(final Collection<File> collection, final File file) throws IOException {
        // 1048576 bytes is 1 MiB of output buffering; the target file is created or overwritten.
        final ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file), 1048576));
        final Iterator<File> iterator = collection.iterator();
        while (iterator.hasNext()) {
            addToZip(iterator.next(), zipOutputStream, "");
        }
        zipOutputStream.close();
    }
    
    private static void addToZip(final File file, final ZipOutputStream zipOutputStream, final String parentPath) throws IOException {
        // No separator is added when the parent is blank: parent docs and file a.txt give docs +
        // File.separator + a.txt, while an empty parent gives just a.txt.
        final String path = parentPath + ((parentPath.trim().length() == 0) ? "" : File.separator) + file.getName();
        // Encodes the path with charset strings[0] and decodes the bytes as strings[1]. The
        // converted name, not the raw path, is passed to children as their parent, so ancestor
        // segments are converted again at each level.
        final String entryName = new String(path.getBytes(ZipUtils2.strings[0]), ZipUtils2.strings[1]);
        if (file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            // listFiles returns null on an I/O error, and that directory is skipped. Directories
            // get no entries of their own, so an empty directory leaves nothing in the archive.
            if (listFiles != null) {
                for (int length = listFiles.length, i = 0; i < length; ++i) {
                    addToZip(listFiles[i], zipOutputStream, entryName);
                }
            }
            return;
        }
        final byte[] array = new byte[1048576];
        final BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file), 1048576);
        // The entry is opened before any bytes are written, and chunks of up to 1 MiB are copied
        // until read returns -1.
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        while (true) {
            final int read = bufferedInputStream.read(array);
            if (read == -1) {
                break;
            }
            zipOutputStream.write(array, 0, read);
        }
        bufferedInputStream.close();
        zipOutputStream.flush();
        zipOutputStream.closeEntry();
    }
    
    static {
        // literals are masked with a repeating five-value xor key
        final String[] encoded = { "", "", "", "" };
        final String[] decoded = new String[4];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] charArray = encoded[index].toCharArray();
            final int length = charArray.length;
            int i = 0;
            // a literal of at most one char is unmasked once before any bounds check
            boolean checkBounds = length > 1;
            while (!checkBounds || i < length) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 121;
                        break;
                    default:
                        key = 26;
                        break;
                }
                charArray[i] = (char)(charArray[i] ^ key);
                ++i;
                checkBounds = true;
            }
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
