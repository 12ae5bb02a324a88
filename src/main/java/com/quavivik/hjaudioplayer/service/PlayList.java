/*
 * Holds the items, the play mode, the AB mode and the current index. Callers move through the list
 * with next, previous or moveTo and read the result with getCurrentItem. playIndex keeps pointing
 * at the same item when items are inserted or removed before it, and -1 or any out-of-range index
 * means there is no current item.
 */
package com.quavivik.hjaudioplayer.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.core.INetwork;

/**
 * The queue PlayControl plays from, and where it stands in it. Play modes: 0 stops after the
 * item, 1 repeats the list, 2 plays the list once, 3 repeats the item, 4 shuffles.
 */
public class PlayList {
    private final List<AudioItemModel> items = new ArrayList<AudioItemModel>();
    private int playMode;
    private int playABMode;
    /**
     * Starts at -1, so next on a fresh list goes to index 0.
     */
    private int playIndex = -1;

    public PlayList() {
    }

    public PlayList(List<AudioItemModel> list, int playMode, boolean autoPlay, INetwork proxy) {
        if (list != null) {
            items.addAll(list);
        }
        this.playMode = playMode;
    }

    public PlayList(AudioItemModel item, int playMode, boolean autoPlay, INetwork proxy) {
        items.add(item);
        this.playMode = playMode;
    }

    public List<AudioItemModel> getItems() {
        return items;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getPlayABMode() {
        return playABMode;
    }

    public void setPlayABMode(int playABMode) {
        this.playABMode = playABMode;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    /**
     * Any int is stored; outside 0..size-1, getCurrentItem returns null.
     */
    public void moveTo(int position) {
        setPlayIndex(position);
    }

    /** Where the current item was left, in ms; 0 without a current item. */
    public int getStartPosition() {
        AudioItemModel item = getCurrentItem();
        return item == null ? 0 : item.getPosition();
    }

    public AudioItemModel getCurrentItem() {
        return playIndex >= 0 && playIndex < items.size() ? items.get(playIndex) : null;
    }

    public void addItem(AudioItemModel item) {
        items.add(item);
    }

    public void addItemsAt(List<AudioItemModel> list, int index) {
        items.addAll(index, list);
        // Keeps the same item current: with playIndex 2, inserting 3 items at 1 or 2 moves it to
        // 5, while inserting at 3 leaves it at 2. index must lie within 0..size or addAll throws.
        if (playIndex >= index) {
            playIndex += list.size();
        }
    }

    public void removeItem(AudioItemModel item) {
        // Finds the first equal item by equals; an absent item changes nothing.
        int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        items.remove(index);
        // Removing an earlier item shifts the index down. Removing the current item keeps the
        // index, which then names the following item, unless it was the last one: with 3 items at
        // index 2 it becomes 1, and with one item it becomes -1.
        if (index < playIndex) {
            playIndex--;
        } else if (index == playIndex && playIndex >= items.size()) {
            playIndex = items.size() - 1;
        }
    }

    public boolean canNext(boolean fromUser) {
        if (items.isEmpty()) {
            return false;
        }
        // Modes 1 and 4 can always move on a non-empty list; other modes need an item after the
        // current one.
        return playMode == 1 || playMode == 4 || playIndex + 1 < items.size();
    }

    public boolean canPrevious(boolean fromUser) {
        if (items.isEmpty()) {
            return false;
        }
        return playMode == 1 || playMode == 4 || playIndex > 0;
    }

    /** Moves to the next item and returns it; EMPTY when there is none. */
    public AudioItemModel next() {
        if (!canNext(true)) {
            return AudioItemModel.EMPTY;
        }
        if (playMode == 4) {
            // Shuffle uses a new Random on each call and may pick the current index again.
            playIndex = new Random().nextInt(items.size());
        } else {
            playIndex = (playIndex + 1) % items.size();
        }
        return items.get(playIndex);
    }

    /** Moves to the item before and returns it; EMPTY when there is none. */
    public AudioItemModel previous() {
        if (!canPrevious(true)) {
            return AudioItemModel.EMPTY;
        }
        if (playMode == 4) {
            playIndex = new Random().nextInt(items.size());
        } else {
            // Adding size before the modulo wraps 0 back to the last index: with 5 items, (0 - 1 +
            // 5) % 5 = 4.
            playIndex = (playIndex - 1 + items.size()) % items.size();
        }
        return items.get(playIndex);
    }
}
