/*
 * A lazily created singleton over the application context that syncs study records with the server
 * through CardApi. sync sends only records whose sync mark is non-zero, together with the static
 * lastSyncTime. On success it replaces every local record with the ones the server returns, each
 * marked as synced. The records and cards live in the StudyRecordManager and CardDbManager
 * singletons.
 */
package support;

import android.content.Context;

import com.quavivik.normandy.app.card.model.UserProperty;
import com.quavivik.normandy.data.apimodel.card.UserSyncResult;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountManager2;
import app.core.CardApi;
import app.core.HSAPICallback;
import app.core.LoadingDialogManager;

/**
 * The user's synced state on this device: the study records (StudyRecordManager) and cards
 * (CardDbManager), and the time of the last sync with the server.
 */
public class CardDataManager {

    public interface SyncCallback {

        void onSuccess(Boolean isModify);

        void onComplete();
    }

    /**
     * Created by the first getInstance call. Later calls ignore their context.
     */
    private static CardDataManager instance;

    /**
     * Static, so it is shared across calls. It is 0 until a sync answer sets it, and it goes out
     * with the next request.
     */
    private static long lastSyncTime;

    private final Context context;

    private int syncState;

    private CardDataManager(Context context) {
        // Keeps the application context rather than the caller's, so the activity that first asked
        // is not held.
        this.context = context.getApplicationContext();
    }

    public static synchronized CardDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new CardDataManager(context);
        }
        return instance;
    }

    public static void setLastSyncTime(long time) {
        lastSyncTime = time;
    }

    public UserSyncResult.UserSyncWrapper buildSyncParams(List<Long> cardIds, long syncTime, List<Long> subscribedTimes, List<UserProperty> properties) {
        UserSyncResult.UserSyncWrapper params = new UserSyncResult.UserSyncWrapper();
        params.setCardIds(cardIds);
        params.setLastSyncTime(syncTime);
        params.setCardSubscribeDates(subscribedTimes);
        params.setDatas(properties);
        return params;
    }

    public void setSyncState(int state) {
        syncState = state;
    }

    public void saveProperty(UserProperty property) {
        StudyRecordManager.getInstance(context).getUserProperties().add(property);
    }

    /**
     * True when either store holds anything, records or cards.
     */
    public boolean hasLocalInfo() {
        return !StudyRecordManager.getInstance(context).getUserProperties().isEmpty()
                || !CardDbManager.getInstance(context).getCards().isEmpty();
    }

    /** Sends the records changed here since the last sync and keeps the server's records in their place. */
    public void sync(final Context context, final boolean showProgress, final SyncCallback callback) {
        List<UserProperty> changed = new ArrayList<UserProperty>();
        for (UserProperty property : StudyRecordManager.getInstance(context).getUserProperties()) {
            // A mark of 0 means the record was already synced, so only the others are sent.
            if (property.getSyncMark() != 0) {
                changed.add(property);
            }
        }
        // Card ids and subscribe dates are sent as empty lists. Only the changed records and the
        // last sync time carry data.
        CardApi.INSTANCE.syncUserInfo(buildSyncParams(new ArrayList<Long>(), lastSyncTime, new ArrayList<Long>(), changed),
                AccountManager2.getInstance().getAccessToken(), new HSAPICallback<UserSyncResult>() {
            @Override
            public void onRequestStart() {
                if (showProgress) {
                    LoadingDialogManager.getInstance().show(context);
                }
            }

            @Override
            public void onRequestSuccess(UserSyncResult result, int httpStatus) {
                setLastSyncTime(result.getLastSyncTime());
                // Clears all records before adding the returned ones, so local records the server
                // does not return are dropped.
                StudyRecordManager.getInstance(context).clear();
                for (UserProperty property : result.getDatas()) {
                    // Marked 0 so that the next sync does not send them back.
                    property.setSyncMark(0);
                    saveProperty(property);
                }
                // Reports true when the server returned at least one record, and false for an
                // empty answer.
                callback.onSuccess(!result.getDatas().isEmpty());
            }

            @Override
            public void onRequestFinish() {
                // Hides the dialog whether or not showProgress opened it, then calls onComplete.
                LoadingDialogManager.getInstance().hide();
                callback.onComplete();
            }
        });
    }
}
