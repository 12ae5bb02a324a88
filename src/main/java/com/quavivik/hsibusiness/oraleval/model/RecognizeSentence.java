/*
 * A plain Serializable holder. The score starts at 0 and the word list starts empty until
 * something assigns them.
 */
package com.quavivik.hsibusiness.oraleval.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scored spoken sentence: its score and its words.
 */
public class RecognizeSentence implements Serializable {
    public float score;
    public List<RecognizeWord> recognizeWords = new ArrayList<>();
}
