/*
 * Inflates a frame holding a CardSlidePanel and gives the panel an adapter over a list of pages.
 * Each page is the node list of one card, and each card is a LessonSlideView that receives one
 * page when bound.
 */
package com.quavivik.content.slide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.card.CardSlidePanel;
import com.quavivik.content.slide.R;
import com.quavivik.hsmark.model.HSTagNode;

import java.util.List;

import app.core.ViewAdapter;

/**
 * The stack of a slide lesson's cards; the top card is swiped away to show the next one.
 */
public class LessonSlideStackView extends FrameLayout {

    private final CardSlidePanel cardSlidePanel;

    public LessonSlideStackView(Context context) {
        this(context, null);
    }

    public LessonSlideStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_lesson_slide_stack, this);
        cardSlidePanel = (CardSlidePanel) findViewById(R.id.lesson_slide_card_stack);
    }

    public CardSlidePanel getCardSlidePanel() {
        return cardSlidePanel;
    }

    /** Shows the cards, one card per page of nodes, starting with the card at this index. */
    public void setData(final List<List<HSTagNode>> pages, int index) {
        // The adapter keeps the pages list itself, not a copy, so later changes to it show on
        // cards bound after them; index is passed to the panel with the adapter.
        cardSlidePanel.setAdapter(new ViewAdapter() {
            @Override
            public View createItemView(ViewGroup parent, int position) {
                // attachToRoot is false, so the inflated card is returned rather than the parent;
                // bindItemView expects this layout to hold a LessonSlideView with the id
                // lesson_slide_card.
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lesson_slide_card, parent, false);
            }

            @Override
            public void bindItemView(View item, int position) {
                ((LessonSlideView) item.findViewById(R.id.lesson_slide_card)).setData(pages.get(position));
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        }, index);
    }
}
