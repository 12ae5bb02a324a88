/*
 * A single static value shared by every caller: each setUploadType replaces it for all later
 * uploads, and nothing restores the default.
 */
package app.core;

/**
 * The media type of the next file upload (type and subtype, e.g. "image" and "jpg"); "image/*"
 * until a caller sets one.
 */
public final class UploadTypeHelper {
    private static String contentType = "image/*";

    private UploadTypeHelper() {
    }

    public static void setUploadType(String type, String subtype) {
        // ("image", "jpg") gives "image/jpg".
        contentType = type + "/" + subtype;
    }

    public static String getContentType() {
        return contentType;
    }
}
