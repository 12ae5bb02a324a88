/*
 * String constants used as key names for event fields.
 */
package app.core;

public final class EventKeys2 {

    public static final String TYPE_KEY = "type";

    public static final String LINK_KEY = "link";

    /**
     * 标签key值
     */
    public static final String LABEL_KEY = "label";

    public static final String CT_KEY = "__ct__";

    public static final String PLATFORM_KEY = "platform";

    public static final String DURATION_KEY = "__duration__";
}
