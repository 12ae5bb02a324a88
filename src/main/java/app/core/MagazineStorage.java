/*
 * Keeps, per magazine card, the id, title, stage and image of the issue read last in a private
 * SharedPreferences file, one key per field, each key prefixed by the card id. The single instance
 * is made on the first getInstance call. save writes all four fields in one edit, and getNewsInfo
 * reads them back.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.normandy.app.card.model.NewsInfo;

/**
 * Remembers, for each magazine card, the issue the user read last.
 */
public class MagazineStorage {

    private static final String PREFS = "magazine_last_read";
    private static MagazineStorage instance;

    private final SharedPreferences prefs;

    private MagazineStorage(Context context) {
        // The application context is kept, so the single instance does not hold on to the activity
        // or service that first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized MagazineStorage getInstance(Context context) {
        if (instance == null) {
            instance = new MagazineStorage(context);
        }
        return instance;
    }

    /** The issue read last of the card, or null when none was read. */
    public NewsInfo getNewsInfo(long cardId) {
        // Only the _id key marks a card as saved: card 7 counts as saved when "7_id" exists. The
        // other fields then fall back to null or 0 when absent.
        if (!prefs.contains(cardId + "_id")) {
            return null;
        }
        NewsInfo info = new NewsInfo();
        info.setId(prefs.getLong(cardId + "_id", 0));
        info.setTitle(prefs.getString(cardId + "_title", null));
        info.setStage(prefs.getInt(cardId + "_stage", 0));
        info.setImageUrl(prefs.getString(cardId + "_image", null));
        return info;
    }

    public void save(long cardId, long subMagazineId, String title, int stage, String imageUrl) {
        // apply writes to disk in the background, but prefs returns the new values at once.
        prefs.edit().putLong(cardId + "_id", subMagazineId).putString(cardId + "_title", title)
                .putInt(cardId + "_stage", stage).putString(cardId + "_image", imageUrl).apply();
    }
}
