package app.core;

/**
 * Common MIME (Multipurpose Internet Mail Extensions) Types.
 */
public class MimeTypes2 {
  public static final String EMPTY_SUBTYPE = "";
  public static final String IMAGE = "image";
  public static final String TEXT = "text";
  public static final String AUDIO = "audio";
  public static final String APPLICATION = "application";
  public static final String APPLICATION_GENERIC = combine(APPLICATION, EMPTY_SUBTYPE);
  public static final String VIDEO = "video";
  public static final String TYPE_X_WORLD = "x-world";

  /**
   * Combine a MIME type and an arbitrary text string.
   * @param type A MIME type {@link #IMAGE}, {@link #TEXT}.
   * @param subtype Arbitrary text string (e.g. "jpeg", "png").
   * @return A MIME type string (e.g. "image/jpeg", "text/html").
   */
  public static String combine(String type, String subtype) {
    return new StringBuilder(type).append("/").append(subtype).toString();
  }
}
