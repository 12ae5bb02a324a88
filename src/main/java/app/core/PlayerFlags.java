/*
 * Integer constants 0, 1 and 2 naming player flag values.
 */
package app.core;

public class PlayerFlags {
    public static final int FLAG_NONE = 0;
    public static final int FLAG_FIRST = 1;
    public static final int FLAG_SECOND = 2;
}
