/*
 * Shared integer result codes: SUCCESS is zero, and four codes run from 70000001 to 70000004.
 */
package app.core;

/**
 * Result codes.
 */
public class ResultCode {

    public static final int CODE_ONE = 70000003;

    public static final int CODE_TWO = 70000002;

    public static final int CODE_THREE = 70000001;

    public static final int CODE_FOUR = 70000004;

    public static final int SUCCESS = 0;

}
