/*
 * An in-memory singleton list of cards. getCards hands out copies, so callers cannot change the
 * held list. saveCards replaces the whole list and reports every saved card as a remote change
 * that needs caching.
 */
package support;

import android.content.Context;

import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.data.commodel.CardChangeResultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards kept on this device.
 */
public class CardDbManager {

    private static CardDbManager instance;

    private List<Card> cards = new ArrayList<Card>();

    public static synchronized CardDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new CardDbManager();
        }
        return instance;
    }

    public List<Card> getCards() {
        return new ArrayList<Card>(cards);
    }

    /** Keeps the given cards in place of the ones held; the result names them as the change. */
    public CardChangeResultEntity saveCards(Context context, List<Card> newCards) {
        // The copy separates the held list from the caller's. A null list throws
        // NullPointerException.
        cards = new ArrayList<Card>(newCards);
        CardChangeResultEntity result = new CardChangeResultEntity(CardChangeResultEntity.ChangeStatus.REMOTE_CHANGE_AND_NEED_CACHE);
        result.setChangeLists(getCards());
        // For example, saving 3 cards reports a change count of 3, and an empty list reports 0.
        result.setChangeTotalCount(cards.size());
        return result;
    }

    public void clearLocalCards(Context context) {
        cards.clear();
    }

    public void deleteAll(Context context) {
        clearLocalCards(context);
    }
}
