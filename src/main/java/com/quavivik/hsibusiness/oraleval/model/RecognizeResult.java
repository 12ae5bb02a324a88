/*
 * A plain Serializable holder. Its public list starts empty, so a result that was never filled has
 * no sentences rather than a null list.
 */
package com.quavivik.hsibusiness.oraleval.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The scoring engine's answer: the scored sentences.
 */
public class RecognizeResult implements Serializable {
    public List<RecognizeSentence> recognizeSentences = new ArrayList<>();
}
