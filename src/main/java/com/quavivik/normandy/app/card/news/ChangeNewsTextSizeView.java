/*
 * A five-option text-size picker. Tapping an option highlights it and passes the matching size
 * from textSizes to the listener, if one is set. The initial highlight comes from the saved
 * "default_news_text_size" value, looked up in the same table. This view only reads that
 * preference and never writes it.
 */
package com.quavivik.normandy.app.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.normandy.R;

import common.PreferenceReader;

public class ChangeNewsTextSizeView extends FrameLayout {

    /**
     * textViews, textViewIds and textSizes are parallel arrays indexed the same way, so all three
     * must keep the same length.
     */
    private TextView[] textViews = new TextView[5];
    private int[] textViewIds = {R.id.a_text_view, R.id.b_text_view, R.id.c_text_view, R.id.d_text_view, R.id.e_text_view};
    private int[] textSizes = {16, 18,20, 22, 24};
    private static final int DEFAULT_INDEX = 3;

    public interface OnTextSizeChangeListener {
        void onTextSizeChange(int textSize);
    }

    private OnTextSizeChangeListener textSizeListener;

    public ChangeNewsTextSizeView(Context context) {
        this(context, null);
    }

    public ChangeNewsTextSizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeNewsTextSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.change_text_size, this);

        for (int index = 0; index < textViews.length; index++) {
            textViews[index] = (TextView) findViewById(textViewIds[index]);
            // Final copy of the loop index for the click listener to capture.
            final int i = index;
            textViews[index].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelection(i);
                    if (textSizeListener != null) {
                        textSizeListener.onTextSizeChange(textSizes[i]);
                    }
                }
            });
        }

        // Runs after every option view is bound, because updateSelection touches all of them.
        updateSelection(loadSavedIndex());

    }

    /**
     * Returns the index whose size equals the saved value. The fallback 16 matches index 0, and
     * any value not in the table falls back to index 3, which is size 22.
     */
    private int loadSavedIndex() {
        int savedTextSize = PreferenceReader.getInt("default_news_text_size", 16);

        for (int i = 0; i < textSizes.length; i++) {
            if (textSizes[i] == savedTextSize) {
                return i;
            }
        }

        return DEFAULT_INDEX;
    }

    /**
     * The chosen index gets a green round background and white text; every other option gets a
     * transparent background and gray text.
     */
    private void updateSelection(int selectedIndex) {

        for (int index = 0; index < textViews.length; index++) {
            textViews[index].setBackgroundResource(index == selectedIndex ? R.drawable.round_circle_green_bg : R.drawable.transparent);
            textViews[index].setTextColor(index == selectedIndex ? getResources().getColor(R.color.white) : getResources().getColor(R.color
                    .gray));
        }

    }


    /**
     * Holds a single listener, so a new one replaces the old; with null, taps only move the
     * highlight.
     */
    public void setOnTextSizeChangeListener(OnTextSizeChangeListener textSizeListener) {
        this.textSizeListener = textSizeListener;
    }
}
