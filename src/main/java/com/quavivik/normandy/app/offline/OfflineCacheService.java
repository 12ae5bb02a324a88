/*
 * Downloads card content into the request cache as a chain of requests run one at a time. Cards
 * arrive either as a serialized list in the start intent or through startTasks on the bound
 * instance. Each card becomes one card request, plus news, magazine or daily requests depending on
 * its template, all queued as Runnables in pendingRequests. The shared requestCallback counts each
 * result and starts the next Runnable until every request has completed. The final status then
 * goes to the listener, or is broadcast, and the service stops itself. A login or logout broadcast
 * ends the task without any report.
 */
package com.quavivik.normandy.app.offline;

import app.core.RequestCallback;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.quavivik.android.common.apiframework.BaseAPI.RequestType;
import com.quavivik.league.api.model.magazine.SubMagazine;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.NewsInfo;
import com.quavivik.normandy.data.commodel.DailyCard;
import com.quavivik.normandy.app.card.model.MagazineCard;
import com.quavivik.normandy.data.commodel.NewsCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.AccountManager3;
import common.CardRequester;
import common.DailyRequester;
import app.core.ListUtils;
import app.core.Logger2;
import app.core.NetworkUtils;
import common.NewsRequester;
import common.PreferenceReader;
import app.core.RequestCallback3;
import common.TopicRequester;

public class OfflineCacheService extends Service {
    /**
     * Number of queued requests, recomputed from pendingRequests each time cards are added.
     */
    private int totalCount = 0;
    /**
     * Requests finished so far, successful or failed. Reaching totalCount ends the task.
     */
    private int completedCount = 0;
    private int successCount = 0;
    /**
     * Index in pendingRequests of the request in flight; only one request runs at a time.
     */
    private int currentIndex = 0;

    private String userId;
    private List<Runnable> pendingRequests;
    private TaskListener listener;
    private List<Card> cards;

    private LogoutReceiver logoutReceiver;

    private boolean taskRunning;
    /**
     * Set when an account change stops the task, so that finishTask sends no report.
     */
    private boolean stoppedByAccount;

    private final IBinder binder = new LocalBinder();

    /**
     * Gives in-process clients the service instance so they can call setListener, startTasks and
     * isRunning.
     */
    public class LocalBinder extends Binder {
        public OfflineCacheService getService() {
            return OfflineCacheService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger2.init();
        int result = super.onStartCommand(intent, flags, startId);
        // A restarted service can be handed a null intent, so work starts only when an intent is
        // present.
        if (intent != null) {
            startTasks(prepareCards((ArrayList<Card>) intent.getSerializableExtra("action_offline_task_cards")));
        }
        return result;
    }

    private List<Card> prepareCards(List<Card> cards) {
        return cards;
    }

    public void startTasks(List<Card> cards) {
        // Nothing is queued unless the offline switch is on (it defaults to true) and the network
        // type is 2.
        if (!PreferenceReader.getBoolean("action_offline_task_switch", true)
                || NetworkUtils.getNetworkType() != 2) {
            return;
        }

        // While a task is running, new cards are appended to the same queue and totalCount grows.
        // The running chain reaches them when it gets that far.
        if (taskRunning) {
            startCacheRequests(cards);
            return;
        }

        if (ListUtils.isEmpty(cards)) {
            return;
        }

        resetCounters();
        // The user id is captured once per task and used by the card and news requests.
        userId = AccountManager3.getInstance().getUserId();

        this.cards = prepareCards(cards);
        pendingRequests = new ArrayList<>();
        taskRunning = true;
        startCardRequests();
    }

    private void resetCounters() {
        totalCount = 0;
        completedCount = 0;
        successCount = 0;
        currentIndex = 0;
        stoppedByAccount = false;
    }

    private void startCardRequests() {
        enqueueCards(cards, RequestType.CACHE_NO_NET, requestCallback);
        totalCount = pendingRequests.size();
        runRequest(currentIndex);
    }

    private void startCacheRequests(List<Card> cards) {
        enqueueCards(cards, RequestType.CACHE_NO_NET, requestCallback);
        totalCount = pendingRequests.size();
    }

    private void enqueueCards(List<Card> cards, final RequestType type, final RequestCallback3<Serializable> callback) {
        for (final Card card : cards) {
            enqueueCard(card, type, callback);

            // After the card's own request, a template 1 card adds news requests, 2 adds magazine
            // requests and 3 adds one daily request. Other templates add nothing more.
            if (card.getCardTemplate() == 1) {
                enqueueNewsCard(NewsCard.fromCard(card), type, callback);
            } else if (card.getCardTemplate() == 2) {
                enqueueMagazineCard(MagazineCard.fromCard(card), type, callback);
            } else if (card.getCardTemplate() == 3) {
                enqueueDailyCard(card, type, callback);
            }
        }
    }

    private void runRequest(int index) {
        // isNetworkReady is checked last because it finishes the task as a side effect. Reaching
        // the end of the queue, or a task that has already stopped, therefore does not trigger it.
        if (index < pendingRequests.size() && taskRunning && isNetworkReady()) {
            pendingRequests.get(index).run();
        }
    }

    private void enqueueCard(final Card card, final RequestType type, final RequestCallback3<Serializable> callback) {
        pendingRequests.add(new Runnable() {
            @Override
            public void run() {
                requestCard(card.getID(), type, callback);
            }
        });
    }

    private void enqueueNewsCard(final NewsCard card, final RequestType type, final RequestCallback3<Serializable> callback) {
        List<NewsInfo> infos = new ArrayList<>();

        if (card.getLatestNews() != null) {
            infos.add(card.getLatestNews());
        }
        // Adds the latest item plus up to two last-stage items, so at most three requests. For
        // example, latest news with three last-stage entries queues items 0 and 1, giving three; a
        // single last-stage entry gives two.
        if (!ListUtils.isEmpty(card.getLastStageNews())) {
            infos.add(card.getLastStageNews().get(0));
        }
        if (card.getLastStageNews() != null && card.getLastStageNews().size() >= 2) {
            infos.add(card.getLastStageNews().get(1));
        }

        for (final NewsInfo info : infos) {
            pendingRequests.add(new Runnable() {
                @Override
                public void run() {
                    requestNews(info.getId(), type, callback);
                }
            });
        }
    }

    private void enqueueMagazineCard(final MagazineCard card, final RequestType type, final RequestCallback3<Serializable> callback) {
        List<SubMagazine> magazines = new ArrayList<>();

        if (card.getLatestTopic() != null) {
            magazines.add(card.getLatestTopic());
        }

        if (!ListUtils.isEmpty(card.getLastStageMagazine())) {
            magazines.add(card.getLastStageMagazine().get(0));
        }

        if (card.getLastStageMagazine() != null && card.getLastStageMagazine().size() >= 2) {
            magazines.add(card.getLastStageMagazine().get(1));
        }

        for (final SubMagazine magazine : magazines) {
            pendingRequests.add(new Runnable() {
                @Override
                public void run() {
                    requestMagazine(magazine.getLongTopicID(), type, callback);
                }
            });
        }
    }

    private void enqueueDailyCard(final Card card, final RequestType type, final RequestCallback3<Serializable> callback) {
        pendingRequests.add(new Runnable() {
            @Override
            public void run() {
                requestDailyCard(card, type, callback);
            }
        });
    }

    private boolean isNetworkReady() {
        // Losing the required network type ends the task as a network error, while a disabled
        // switch ends it as failed.
        if (NetworkUtils.getNetworkType() != 2) {
            finishTask(OfflineCacheTaskStatus.TASK_STATUS_NETWORK_ERROR);
            return false;
        } else if (!PreferenceReader.getBoolean("action_offline_task_switch", true)) {
            finishTask(OfflineCacheTaskStatus.TASK_STATUS_FAILED);
            return false;
        }

        return true;
    }

    private void requestCard(long id, RequestType type, RequestCallback3<Serializable> callback) {
        // The single id is wrapped in an array for the multi-card request API.
        CardRequester.requestCards(new long[]{id}, userId, callback, type);
    }

    private void requestNews(long id, RequestType type, RequestCallback3<Serializable> callback) {
        NewsRequester.requestNews(getApplicationContext(), id, userId, callback, type);
    }

    private void requestMagazine(long id, RequestType type, RequestCallback3<Serializable> callback) {
        TopicRequester.requestTopic(getApplicationContext(), id, callback, type);
    }

    private void requestDailyCard(Card card, RequestType type, RequestCallback3<Serializable> callback) {
        DailyCard dailyCard = DailyCard.fromCard(card);
        DailyRequester.requestDaily(getApplicationContext(), dailyCard.getPubDate(), dailyCard.getLangs(), callback, type);
    }

    private void checkCompletion() {
        Logger2.debug("======" + successCount + ", " + completedCount + ", " + totalCount);
        // The task ends once every queued request has reported. Example: with 4 queued requests, 3
        // successes and 1 failure, completedCount reaches 4 but successCount is 3, so the result
        // is FAILED.
        if (completedCount >= totalCount) {
            if (successCount == completedCount) {
                finishTask(OfflineCacheTaskStatus.TASK_STATUS_SUCCEED);
            } else {
                finishTask(OfflineCacheTaskStatus.TASK_STATUS_FAILED);
            }
        }
    }

    private void finishTask(OfflineCacheTaskStatus result) {
        Logger2.debug("======" + result + ", " + stoppedByAccount);
        // The listener, when set, takes the place of the broadcast. The broadcast carries the enum
        // constant's name as a string.
        if (!stoppedByAccount) {
            if (listener != null) {
                listener.onTaskFinished(result);
            } else {
                Intent intent = new Intent("action_offline_task_complete");
                intent.putExtra("action_offline_task_result", String.valueOf(result));
                sendBroadcast(intent);
            }
        }

        // Clearing this stops runRequest from starting further requests, even though callbacks
        // still call it.
        taskRunning = false;
        stopSelf();
    }

    private final RequestCallback3<Serializable> requestCallback = new RequestCallback3<Serializable>() {
        @Override
        public void onRequestFinish() {
            super.onRequestFinish();
        }

        @Override
        public boolean onRequestFail(Serializable result, int code) {
            // A failure counts as completed but not as a success, so it makes the final result
            // FAILED.
            completedCount++;
            checkCompletion();
            // Checked before advancing: if the task just finished, taskRunning is false and the
            // next request is not run.
            runRequest(++currentIndex);
            return super.onRequestFail(result, code);
        }

        @Override
        public void onRequestSuccess(Serializable result, int pagerKey, boolean isCache) {
            super.onRequestSuccess(result, pagerKey, isCache);
            successCount++;
            completedCount++;
            Logger2.debug("=====" + currentIndex + ", " + isCache);
            checkCompletion();
            runRequest(++currentIndex);
        }
    };

    public interface TaskListener {
        void onTaskFinished(OfflineCacheTaskStatus result);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.init();
        logoutReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter("com.quavivik.normandy.ACTION_LOGOUT_SUCCESS");
        filter.addAction("com.quavivik.normandy.ACTION_LOGIN_SUCCESS");
        registerReceiver(logoutReceiver, filter);
    }

    @Override
    public void onDestroy() {
        Logger2.init();
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
        }
        super.onDestroy();
    }

    class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both logout and login stop the task. Any request already in flight may still call
            // back later, but finishTask then stays silent because stoppedByAccount is set.
            if ("com.quavivik.normandy.ACTION_LOGOUT_SUCCESS".equalsIgnoreCase(intent.getAction())
                    || "com.quavivik.normandy.ACTION_LOGIN_SUCCESS".equalsIgnoreCase(intent.getAction())) {
                stoppedByAccount = true;
                taskRunning = false;
                stopSelf();
            }
        }
    }

    public boolean isRunning() {
        return taskRunning;
    }
}
