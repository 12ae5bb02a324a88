/*
 * Mutable public pair of a text string and a long time value.
 */
package app.core;

/**
 * 字符串与时间的组合
 */
public class StringLongPair {
    public String text;
    public long time;

    public StringLongPair(String text, long time) {
        this.text = text;
        this.time = time;
    }
}
