/*
 * Serializable result of a card change check: a status fixed at construction, plus a total count
 * and a list of changed Card objects that stay 0 and null until they are set.
 */
package com.quavivik.normandy.data.commodel;

import com.quavivik.normandy.app.card.model.Card;

import java.io.Serializable;
import java.util.List;

public class CardChangeResultEntity implements Serializable {
    private int changeTotalCount;
    private List<Card> changeLists;
    private ChangeStatus changeStatus;

    public CardChangeResultEntity(ChangeStatus status) {
        changeStatus = status;
    }

    /**
     * Three outcomes; getDefaultEntity starts from NONE, and setChangeStatus can replace the
     * status later.
     */
    public enum ChangeStatus {
        NONE,
        NONE_AND_RESET_SUBSCRIBED_LIST,
        REMOTE_CHANGE_AND_NEED_CACHE
    }

    /**
     * Builds a new instance on every call, with status NONE, count 0 and a null list, so a caller
     * can change it without affecting any other caller's copy.
     */
    public static CardChangeResultEntity getDefaultEntity() {
        return new CardChangeResultEntity(ChangeStatus.NONE);
    }

    public int getChangeTotalCount() {
        return changeTotalCount;
    }

    public void setChangeTotalCount(int changeTotalCount) {
        this.changeTotalCount = changeTotalCount;
    }

    public List<Card> getChangeLists() {
        return changeLists;
    }

    public void setChangeLists(List<Card> changeLists) {
        this.changeLists = changeLists;
    }

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(ChangeStatus changeStatus) {
        this.changeStatus = changeStatus;
    }
}
