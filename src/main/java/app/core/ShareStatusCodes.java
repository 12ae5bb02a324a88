/*
 * Integer status-code constants with no behaviour: CODE_UNKNOWN is -1 and every other constant is
 * named after its own value.
 */
package app.core;

public class ShareStatusCodes {

    public static final int CODE_UNKNOWN = -1;

    public static final int CODE_188 = 188;

    public static final int CODE_190 = 190;

    public static final int CODE_191 = 191;

    public static final int CODE_192 = 192;

    public static final int CODE_193 = 193;

    public static final int CODE_204 = 204;

    public static final int CODE_196 = 196;

    public static final int CODE_197 = 197;
}
