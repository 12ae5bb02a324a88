/*
 * A plain Serializable holder with public fields. The text starts null, and the score and type
 * both start at 0 until filled in.
 */
package com.quavivik.hsibusiness.oraleval.model;

import java.io.Serializable;

/**
 * One scored word of a spoken sentence: its text, score (0..10, 6 and up is right) and type
 * (4: punctuation, not scored).
 */
public class RecognizeWord implements Serializable {
    public String text;
    public float score;
    public int type;
}
