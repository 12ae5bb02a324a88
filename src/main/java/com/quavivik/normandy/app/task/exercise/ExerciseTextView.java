/*
 * Renders a sentence containing "#{}" markers as tappable tokens, either as editable blanks or as
 * a marked-up result. setData stores the user and right answers and splits the text into text and
 * blank tokens. If every blank already has an answer, it renders the result view with
 * renderSelectable. Otherwise it picks an empty blank and renders the edit view with renderBlanks.
 * An outside caller fills the selected blank through fillBlank, and tapping a filled blank clears
 * it and reports the removed word to the listener. selectedPos, userWords and the token texts are
 * shared state that every one of these calls reads and changes.
 */
package com.quavivik.normandy.app.task.exercise;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.ListUtils;
import app.core.Logger;
import common.OnChooseWordListener;
import common.Token;
import common.WordSpan;

public class ExerciseTextView extends TextView {

    /**
     * A blank whose text equals this value counts as empty everywhere, so a real answer with this
     * exact text would be treated as unanswered.
     */
    public static String PLACEHOLDER = "######";

    // Token types: 0 text, 1 blank, 2 right answer, 3 wrong answer, 4 correct answer shown after a wrong one
    private List<Token> tokens = new ArrayList<>();
    private OnChooseWordListener chooseWordListener;

    /**
     * This flag chooses the mode. When true, blanks get right or wrong states and buildText
     * appends the correct answer after a type-3 token.
     */
    private boolean allAnswered = true;
    private boolean sameAnswers;
    /**
     * This is the ordinal of the selected blank among blank tokens, not a token index, wherever
     * selectToken sets it. lastPos keeps the previous value.
     */
    private int selectedPos = 0;
    private int lastPos = 0;
    private boolean showAnswer;
    private List<String> answers;
    private List<String> userWords;
    private List<WordSpan> spans = new ArrayList<>();

    public ExerciseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExerciseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseTextView(Context context) {
        super(context);
    }

    public void setData(String text, List<String> userAnswers, List<String> rightAnswers, boolean show) {
        // Both answer lists must be non-empty and the same size. Otherwise the call only logs, and
        // the view keeps its earlier tokens and text.
        if (ListUtils.isEmpty(userAnswers) || ListUtils.isEmpty(rightAnswers) || userAnswers.size() != rightAnswers.size()) {
            Logger.e("data error");
        } else {
            showAnswer = show;
            selectedPos = 0;
            lastPos = 0;
            sameAnswers = true;

            allAnswered = true;
            for (String answer : userAnswers) {
                if (answer == null || "".equals(answer.trim())) {
                    allAnswered = false;
                    break;
                }
            }

            for (int i = 0; i < rightAnswers.size(); i++) {
                if (rightAnswers.get(i) == null || !rightAnswers.get(i).equals(userAnswers.get(i))) {
                    sameAnswers = false;
                    break;
                }
            }
            // The caller's lists are kept by reference, so fillBlank, removeAnswer and the padding
            // in parseTokens all change the caller's lists. They must be assigned before
            // parseTokens, which reads them.
            userWords = userAnswers;
            answers = rightAnswers;
            tokens = parseTokens(text);
            // Returning here keeps buildText from running on no tokens, since its substring(1)
            // would throw on an empty builder.
            if (ListUtils.isEmpty(tokens)) {
                return;
            }
            if (allAnswered) {
                renderSelectable();
            } else {
                selectBlank();
                renderBlanks();
            }
        }
    }

    /**
     * The scan starts at token position selectedPos, counting the blank tokens before that point,
     * and selects the first blank still showing PLACEHOLDER. If none is found, the scan wraps from
     * the start up to selectedPos with the count reset. If no empty blank exists, nothing ends up
     * selected.
     */
    private void selectBlank() {
        Logger.d("exercise======" + selectedPos);
        for (Token token : tokens) {
            token.setSelected(false);
        }
        int index = 0;
        int limit = selectedPos > 0 ? selectedPos : 0;
        for (int i = 0; i < limit; i++) {
            if (tokens.get(i).getType() == 1) {
                index++;
            }
        }

        for (int i = limit; i < tokens.size(); i++) {
            Token token = tokens.get(i);
            if (token.getType() == 1) {
                if (PLACEHOLDER.equals(token.getText())) {
                    selectToken(index, token);
                    return;
                } else {
                    index++;
                }
            }
        }

        index = 0;
        for (int i = 0; i < selectedPos; i++) {
            Token token = tokens.get(i);
            if (token.getType() == 1) {
                if (PLACEHOLDER.equals(token.getText())) {
                    selectToken(index, token);
                    return;
                } else {
                    index++;
                }
            }
        }
    }

    /**
     * Only one token stays selected. The listener learns the new blank ordinal after lastPos has
     * saved the old one.
     */
    private void selectToken(int pos, Token token) {
        for (Token t : tokens) {
            t.setSelected(false);
        }
        token.setSelected(true);
        lastPos = selectedPos;
        selectedPos = pos;
        if (chooseWordListener != null) {
            chooseWordListener.onSelectedPosChanged(selectedPos);
        }
    }

    @NonNull
    private String buildText() {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (Token token : tokens) {
            builder.append(" " + token.getText());
            if (allAnswered) {
                if (token.getType() == 3) {
                    Token answer = new Token(answers.get(i), 4);
                    builder.append(" " + answer.getText());
                }
            }
            if (token.getType() == 3 || token.getType() == 2) {
                i++;
            }
        }
        return builder.substring(1);
    }

    public void renderSelectable() {
        String text = buildText();
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        // pos tracks each token's start in the text from buildText, adding one for the separating
        // space. A type-4 span starts right after the wrong word and covers the space plus the
        // correct answer, so end moves past it before pos advances.
        int pos = 0;
        int i = 0;
        for (Token token : tokens) {
            int end = pos + token.getText().length();

            if (token.getType() == 3 || token.getType() == 2) {
                boolean hasAnswer = token.getType() == 3;
                spannable.setSpan(new WordSpan(this, token, showAnswer), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (hasAnswer) {
                    Token answer = new Token(answers.get(i), 4);
                    int start = end;
                    end = start + 1 + answer.getText().length();
                    spannable.setSpan(new WordSpan(this, answer, showAnswer), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                i++;
            }

            pos = end + 1;
        }

        setText(spannable);
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * spans is cleared and rebuilt on each render, so it only ever holds the current text's spans.
     * Each blank's span captures its blank ordinal.
     */
    public void renderBlanks() {
        String text = buildText();
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);

        int pos = 0;
        int i = 0;
        spans.clear();
        for (final Token token : tokens) {
            int end = pos + token.getText().length();

            if (token.getType() == 1) {
                final int position = i;
                // Tapping a blank selects it, clears any word in it and redraws the view, so the
                // cleared blank shows PLACEHOLDER again.
                WordSpan span = new WordSpan(this, token, showAnswer) {
                    @Override
                    public void handleClick(View view) {
                        super.handleClick(view);
                        selectToken(position, token);
                        removeAnswer(position, token);
                        renderBlanks();
                    }
                };

                spannable.setSpan(span, pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spans.add(span);

                i++;
            }

            pos = end + 1;
        }

        setText(spannable);
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The selected blank is filled only if it is empty. Otherwise the first empty blank in order
     * takes the word. userWords is updated at the same blank ordinal. false means every blank is
     * already filled. The change shows only after the next render.
     */
    public boolean fillBlank(String answer) {
        int index = 0;
        for (Token token : tokens) {
            if (token.getType() == 1) {
                if (index == selectedPos && PLACEHOLDER.equals(token.getText())) {
                    token.setText(answer);
                    userWords.set(index, answer);
                    return true;
                }
                index++;
            }
        }
        index = 0;
        for (Token token : tokens) {
            if (token.getType() == 1) {
                if (PLACEHOLDER.equals(token.getText())) {
                    token.setText(answer);
                    userWords.set(index, answer);
                    return true;
                }
                index++;
            }
        }
        return false;
    }

    /**
     * An empty blank is left alone. Otherwise the listener gets the removed word before the token
     * is reset, and userWords holds "" for that blank.
     */
    public void removeAnswer(int pos, Token token) {
        if (!PLACEHOLDER.equals(token.getText())) {
            if (chooseWordListener != null) {
                chooseWordListener.onRemoveAnswer(pos, token.getText());
            }
            token.setText(PLACEHOLDER);
            userWords.set(pos, "");
        }
    }

    /**
     * Blanks are compared in order with answers, and any blanks beyond the size of answers are
     * skipped. The result is true only if every compared blank matches exactly.
     */
    public boolean checkAnswers() {
        int pos = 0;
        boolean error = false;
        for (Token token : tokens) {
            if (token.getType() == 1) {
                if (pos < answers.size()) {
                    String answer = answers.get(pos++);
                    if (token.getText().equals(answer)) {
                        token.setState(2);
                    } else {
                        token.setState(3);
                        error = true;
                    }
                }
            }
        }
        return !error;
    }

    private List<Token> parseTokens(String text) {
        List<Token> tokens = new ArrayList<>();
        // "#{}" marks a blank in the sentence
        Pattern pattern = Pattern.compile("#\\{\\}");
        Matcher matcher;
        int index;
        int pos;
        try {
            // If creating the matcher throws, an empty list comes back, and setData then stops
            // without rendering.
            matcher = pattern.matcher(text);
            index = 0;
            pos = 0;
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return tokens;
        }
        // Text between markers is trimmed, and whitespace-only pieces are dropped. For example, "I
        // #{} a #{}." yields "I", blank 0, "a", blank 1, ".".
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            Log.d("", String.format("match======[%d,%d]=%s, end=%d", pos, start, text.substring(pos, start).trim(), end));

            if (start - pos > 0) {
                if (!text.substring(pos, start).trim().isEmpty()) {
                    tokens.add(new Token(text.substring(pos, start).trim(), 0));
                }

            }

            // A sentence with more markers than answers pads both lists with "CMS_EXCEPTION", so
            // get(index) stays in range. The padded entry never matches a real word.
            if (index >= userWords.size()) {
                userWords.add("CMS_EXCEPTION");
                answers.add("CMS_EXCEPTION");
                Log.e("", String.format("sentence=%s", text));
            }

            Token blank = new Token(TextUtils.isEmpty(userWords.get(index)) ? PLACEHOLDER : userWords.get(index), 1);
            tokens.add(blank);
            // States are set only in result mode: 2 when the user's word equals the right answer,
            // 3 otherwise.
            if (allAnswered) {
                if (userWords.get(index) != null && userWords.get(index).equals(answers.get(index))) {
                    blank.setState(2);
                } else {
                    blank.setState(3);
                }
            }
            index++;
            pos = end;
        }

        if (pos < text.length()) {
            if (!text.substring(pos, text.length()).trim().isEmpty()) {
                tokens.add(new Token(text.substring(pos, text.length()).trim(), 0));
            }

        }

        return tokens;
    }


    public void setmOnChooseWordListener(OnChooseWordListener chooseWordListener) {
        this.chooseWordListener = chooseWordListener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_UP the touch point, minus padding, is mapped to a character offset, and the
        // first WordSpan covering it handles the click. A handled tap returns true without passing
        // the event to TextView.
        boolean clicked = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Layout layout;
                if (event.getAction() == MotionEvent.ACTION_UP && getText() instanceof Spannable) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    layout = getLayout();
                    int line = layout.getLineForVertical(y - getPaddingTop());
                    int offset = layout.getOffsetForHorizontal(line, x - getPaddingLeft());
                    Logger.d(String.format("=======x=%s, y=%s, line=%s, off=%s", x, y, line, offset));
                    Logger.d(String.format("=======getPaddingLeft()=%s, getCompoundPaddingLeft()=%s", getPaddingLeft(), getCompoundPaddingLeft()));

                    Spannable buffer = (Spannable) getText();
                    WordSpan[] spans = buffer.getSpans(offset, offset, WordSpan.class);
                    if (spans.length > 0) {
                        spans[0].handleClick(this);
                        clicked = true;
                    }
                }
                break;
        }
        return clicked || super.onTouchEvent(event);
    }

    /**
     * Both positions are set to the same blank ordinal, with no listener call and no re-render.
     */
    public void resetSelection(int pos) {
        this.selectedPos = pos;
        this.lastPos = pos;
    }
}
