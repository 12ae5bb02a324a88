/*
 * Gives static string helpers for several jobs: building a JSON-style array of quoted values,
 * taking a file name's extension and mapping it to a MIME type, converting between text, bytes and
 * uppercase hex, and composing a user agent from the device build fields. bytesToHex writes two
 * digits per byte, and hexToBytes reads them back two characters at a time.
 */
package app.core;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

public class StringUtils3 {
    private final static String HEX_DIGITS = "0123456789ABCDEF";
    private final static String USER_AGENT_FORMAT = "Android %s (HJApp class)";
    public static String toJsonArray(SparseArray<String> error) {
        if (null == error){
            return "[]";
        }
        StringBuilder output = new StringBuilder();
        output.append("[");
        for (int i = 0, count = error.size(); i < count; ++i) {
            if (i != 0) {
                output.append(",");
            }
            // Only the values are written, in index order, and the keys are dropped, so {3:"a",
            // 7:"b"} becomes ["a","b"].
            output.append("\"").append(error.valueAt(i)).append("\"");
        }
        output.append("]");
        return output.toString();
    }

    /**
     * 获取文件扩展名
     * @param filename
     * @return
     */
    public static String getExtension(String filename) {
        String ext = null;
        if (!TextUtils.isEmpty(filename)) {
            try {
                // For "a.tar.gz" the result is ".gz", dot included. With no dot, lastIndexOf gives
                // -1 and substring throws, which is caught, so the result stays null.
                ext = filename.substring(filename.lastIndexOf("."), filename.length());
            } catch (IndexOutOfBoundsException ioobe) {
                ioobe.printStackTrace();
            }
        }
        return ext;
    }

    /**
     * 是否是隐藏文件
     * @param filename 文件名
     * @return 始终返回 false
     */
    public static boolean isHidden(String filename) {
        filename.startsWith(".");
        return false;
    }

    /**
     * 获取mimetype
     * @param extension 文件扩展名
     * @return 文件MIME Type : jpg, mp3, png, 其他为 text/plain
     */
    public static String getMimeType(String extension) {
        String mimetype = "text/plain";
        if (!TextUtils.isEmpty( extension)) {
            // Takes a full file name as well, keeping the part from the last dot. Input with no
            // dot throws here, since nothing catches it. Matching is case-sensitive, so ".JPG"
            // falls back to text/plain.
            extension = extension.substring(extension.lastIndexOf("."),
                    extension.length());
            if (".jpg".equals(extension)) {
                mimetype = "image/jpg";
            } else if (".mp3".equals(extension)) {
                mimetype = "audio/mp3";
            } else if (".png".equals(extension)) {
                mimetype = "image/png";
            }
        }
        return mimetype;
    }

    public static String stringToHex(String str) {
        // getBytes uses the platform default charset, and hexToString decodes with the same
        // charset.
        return bytesToHex(str.getBytes());
    }

    public static String hexToString(String str) {
        return new String(hexToBytes(str));
    }

    public static byte[] hexToBytes(String str) {
        // Integer division drops a trailing odd character, so "4a1" gives one byte. Pairs parse in
        // either case, and "FF" becomes 255, which byteValue wraps to -1.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(
                    str.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return "";

        StringBuffer md5str = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(md5str, bytes[i]);
        }
        return md5str.toString();
    }

    private static void appendHexByte(StringBuffer buf, byte b) {
        // The mask after the shift removes sign extension, so byte -1 gives "FF" rather than a
        // negative index.
        buf.append(HEX_DIGITS.charAt((b >> 4) & 0x0F)).append(
                HEX_DIGITS.charAt(b & 0x0F));
    }
    private static final String DEFAULT_VERSION = "1.0";

    /**
     * 获取UserAgent
     * @return HJApp UserAgent
     */
    public static String getUserAgent(){
        StringBuffer versionWatcher = new StringBuffer();
        String model = Build.MODEL;
        String build = Build.ID;
        String version = Build.VERSION.RELEASE;
        if (version.length() > 0) {
            versionWatcher.append(version);
        } else {
            versionWatcher.append(DEFAULT_VERSION);
        }
        // The model is added only when the codename is "REL", the value for a final platform
        // release.
        if ("REL".equals(Build.VERSION.CODENAME)) {
            if (model.length() > 0) {
                versionWatcher.append("; ");
                versionWatcher.append(model);
            }
        }
        if (build.length() > 0) {
            versionWatcher.append(" Build/");
            versionWatcher.append(build);
        }
        // With release "13", model "X1" and ID "ABC1" on a final release, the result is "Android
        // 13; X1 Build/ABC1 (HJApp class)".
        return String.format(USER_AGENT_FORMAT, versionWatcher);
    }

}
