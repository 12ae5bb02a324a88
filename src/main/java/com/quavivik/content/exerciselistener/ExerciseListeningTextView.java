/*
 * Builds the sentence as one spannable text. Each blank becomes an underline span over the chosen
 * word or the placeholder, plus a click span when a listener is given, and a wrong word is
 * followed by the right one. Colouring waits until no user word is empty, so a half-filled
 * sentence shows neither right nor wrong.
 */
package com.quavivik.content.exerciselistener;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import app.core.ExerciseUnderlineSpan;
import app.core.StatusItem;

/**
 * A dictation sentence: each "#{}" of the question is a blank that shows the word the user chose
 * (or a placeholder). Once every blank is filled, right words are coloured, wrong ones struck
 * through and followed by the right word.
 */
public class ExerciseListeningTextView extends TextView {
    public static final String placeholder = "######";
    private static final String BLANK = "#{}";

    public interface OnBlankClickListener {
        void onBlankClick(int index);
    }

    public ExerciseListeningTextView(Context context) {
        super(context);
    }

    public ExerciseListeningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param activeBlank the blank the next word fills, -1 for none
     * @param listener    told which blank was tapped; null when the sentence takes no input
     */
    public void setSentence(String question, List<String> userWords, List<String> correctWords, int activeBlank,
            final OnBlankClickListener listener) {
        // Stays true only if no entry is null or empty; an empty list also counts as filled.
        boolean filled = true;
        for (String word : userWords) {
            filled &= !TextUtils.isEmpty(word);
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        String rest = question == null ? "" : question;
        int index = 0;
        // Each pass copies the text before the next blank, drops that text and the blank from
        // rest, and advances index, so blanks are numbered from 0 in reading order.
        for (int at = rest.indexOf(BLANK); at >= 0; at = rest.indexOf(BLANK), index++) {
            text.append(rest.substring(0, at));
            rest = rest.substring(at + BLANK.length());
            String word = index < userWords.size() && !TextUtils.isEmpty(userWords.get(index)) ? userWords.get(index) : placeholder;
            String right = index < correctWords.size() ? correctWords.get(index) : "";
            int status = !filled ? StatusItem.STATUS_NONE : word.equals(right) ? StatusItem.STATUS_FOURTH : StatusItem.STATUS_THIRD;
            StatusItem item = new StatusItem(word, status);
            item.setEnabled(index == activeBlank);
            int start = text.length();
            text.append(word);
            // EXCLUSIVE_EXCLUSIVE keeps later appended text out of the span, so it covers only
            // this word.
            text.setSpan(new ExerciseUnderlineSpan(this, item, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (listener != null) {
                // The index is copied because the loop variable changes before any tap.
                final int blank = index;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onBlankClick(blank);
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (status == StatusItem.STATUS_THIRD) {
                text.append(" ");
                int answerStart = text.length();
                text.append(right);
                text.setSpan(new ExerciseUnderlineSpan(this, new StatusItem(right, StatusItem.STATUS_SECOND), true),
                        answerStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        text.append(rest);
        setText(text);
        // LinkMovementMethod is what delivers taps to the click spans; the transparent highlight
        // hides the colour it paints over a tapped span.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(listener == null ? null : LinkMovementMethod.getInstance());
    }
}
