/*
 * Package-private integer codes numbered 1 through 8, each named after its own value.
 */
package app.core;

final class ResultCodes {
    static final int CODE_ONE = 1;
    static final int CODE_TWO = 2;
    static final int CODE_THREE = 3;
    static final int CODE_FOUR = 4;
    static final int CODE_FIVE = 5;
    static final int CODE_SIX = 6;
    static final int CODE_SEVEN = 7;
    static final int CODE_EIGHT = 8;
}
