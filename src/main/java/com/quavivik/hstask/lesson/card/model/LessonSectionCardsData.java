/*
 * Pairs a section id with its loaded cards, both set once by the constructor and only read
 * afterwards. The list is kept as the reference passed in, so later changes its owner makes show
 * through getCards.
 */
package com.quavivik.hstask.lesson.card.model;

import java.io.Serializable;
import java.util.List;

/**
 * The cards of one lesson section, as the section-cards request returned them.
 */
public class LessonSectionCardsData implements Serializable {
    private final String sectionId;
    private final List<LessonCardData> cards;

    public LessonSectionCardsData(String sectionId, List<LessonCardData> cards) {
        this.sectionId = sectionId;
        this.cards = cards;
    }

    public String getSectionId() {
        return sectionId;
    }

    public List<LessonCardData> getCards() {
        return cards;
    }
}
