/*
 * Runs account and card synchronization through one singleton. Startup init fetches the user's
 * remote data, retrying automatically, then compares it with local data in four cases: keep
 * remote, upload local, or ask the user to pick one. Ordinary syncs branch on login: logged-in
 * users sync through CardDataManager and then fetch their card list, while logged-out users
 * request details for their subscribed ids. Either way the cards are saved in a background task
 * and every CardChangeListener is notified. The in-memory init flag, a persisted init-exception
 * flag, one retry counter and the current dialogs are shared across these flows and gate which
 * flow runs.
 */
package com.quavivik.normandy.common.server;

import com.quavivik.hstask.service.Subscriber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.guide.LangSelectActivity;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.CardListDetailResult;
import com.quavivik.normandy.data.apimodel.card.CardListResult;
import com.quavivik.normandy.app.card.model.UserProperty;
import com.quavivik.normandy.data.apimodel.card.UserSyncResult;
import com.quavivik.normandy.data.commodel.CardChangeResultEntity;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountManager2;
import support.CardDataManager;
import support.CardDbManager;
import app.core.CardApi;
import app.core.ConfirmDialog;
import app.core.CardIdParser;
import app.core.ContentWordUtils;
import app.core.HSAPICallback;
import app.core.LanguageManager;
import app.core.ListUtils;
import app.core.Logger2;
import app.core.LoadingDialogManager;
import app.core.LegacyPreferences;
import support.StudyRecordManager;
import support.SyncDialog;
import support.TaskRequestCallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;

public enum CardSyncer {

    INSTANCE;

    private static final String TAG = "CardSyncer";

    /**
     * Passed with 0 as the two numeric arguments of getCardList when fetching a logged-in user's
     * cards.
     */
    private static final int DATA_ALL = 100;

    /**
     * The current dialog of whichever flow shows one; each flow overwrites it, and finish or
     * cancel nulls both dialog fields.
     */
    private ConfirmDialog mDialog;
    private ConfirmDialog mRecheckDialog;

    /**
     * True from startInitMyAccountInfo until finish, cancel, exit or the exit-app button; while
     * true, startSyncMyAccountInfo does nothing.
     */
    private boolean mIsInitingAccountInfo;

    /**
     * Set only by cancelInitAccountInfo and cleared only through setIsCancelingMigrate, so it
     * stays true until an outside caller resets it.
     */
    private boolean mIsCancelingMigrate;

    /**
     * Retry count shared by the user-info fetch and the local-data upload; each flow resets it
     * before starting or restarting.
     */
    private int mRrepeateCheckNetTimes = 0;

    /**
     * Plain list: add does not check for duplicates, so a listener added twice is called twice per
     * change.
     */
    private List<CardChangeListener> mListseners = new ArrayList<CardChangeListener>();

    public interface CardChangeListener {

        void onCardChanged(CardChangeResultEntity entity);
    }

    public void addListener(CardChangeListener l) {
        mListseners.add(l);
    }

    public void removeListener(CardChangeListener l) {
        mListseners.remove(l);
    }

    /**
     * 初始化用户信息
     *
     * @param context
     */
    public void startInitMyAccountInfo(final Context context) {
        // The exception flag is persisted before any request and cleared only on finish or cancel,
        // so an init that never completes makes the next startSyncMyAccountInfo rerun init for a
        // logged-in user.
        LegacyPreferences.putBoolean("init_sync_account_exception", true);
        mIsInitingAccountInfo = true;
        resetRepeatTime();
        getUserAccountInfo(context);
    }

    /**
     * 同步用户信息
     *
     * @param context
     */
    public void startSyncMyAccountInfo(final Context context, boolean showProgress) {
        // Ignores sync requests while init is running.
        if (mIsInitingAccountInfo) {
            return;
        }
        boolean hasException = LegacyPreferences.getBoolean("init_sync_account_exception", false);
        if (hasException && AccountManager2.getInstance().isLogin()) {
            startInitMyAccountInfo(context);
        } else {
            excuteSyncMyAccountInfo(context, showProgress);
        }

    }

    /**
     * 获取用户状态
     *
     * @param context
     */
    private void getUserAccountInfo(final Context context) {
        // Sends empty id lists, empty properties and a last sync time of 0, so the request only
        // reads the user's stored state.
        CardApi.INSTANCE.syncUserInfo(constructCardSyncParams(context, new ArrayList<Long>(), new ArrayList<Long>(), 0L, new ArrayList<UserProperty>()), AccountManager2.getInstance().getAccessToken(), new TaskRequestCallback<UserSyncResult>(context) {

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // Shows the loading dialog only on the first attempt, not on automatic retries.
                if (mRrepeateCheckNetTimes == 0) {
                    LoadingDialogManager.getInstance().show(context);
                }
            }

            @Override
            public void onRequestSuccess(final UserSyncResult res, final int requestCode) {
                onInitSuccess(res, requestCode);
            }

            @Override
            public boolean onRequestFail(final UserSyncResult res, final int errCode) {
                return onInitFailure(res, errCode);
            }

            public void onInitSuccess(final UserSyncResult res, final int errCode) {
                // A zero time is not persisted, but CardDataManager still receives it.
                if (res.getLastSyncTime() != 0) {
                    LegacyPreferences.putLong("lastSyncTime", res.getLastSyncTime());
                }
                CardDataManager.setLastSyncTime(res.getLastSyncTime());
                handleInitAccountInfo(context, res);
                LoadingDialogManager.getInstance().hide();
            }

            public boolean onInitFailure(final UserSyncResult res, final int errCode) {
                // With the counter starting at 0 and rising once per failure, the fifth failed
                // request is the first to reach this dialog: four automatic retries follow the
                // first attempt.
                if (mRrepeateCheckNetTimes > 3) {
                    LoadingDialogManager.getInstance().hide();
                    mDialog = new SyncDialog();
                    mDialog.setMessage(R.string.init_account_info_failed, false);
                    mDialog.setPositiveButton(R.string.exit_app, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clears the in-memory init flag but not the persisted one, so a
                            // logged-in user is re-initialized on the next sync.
                            mIsInitingAccountInfo = false;
                            mDialog.dismiss();
                            ((Activity) context).finish();
                        }
                    });
                    mDialog.setNegativeButton(R.string.continue_try, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Manual retry restarts the count, giving another five attempts before
                            // the dialog returns.
                            mDialog.dismiss();
                            resetRepeatTime();
                            getUserAccountInfo(context);
                        }
                    });
                    // Non-cancelable, so the user must either exit or retry.
                    mDialog.setCancelable(false);
                    mDialog.show();
                } else {
                    mRrepeateCheckNetTimes++;
                    getUserAccountInfo(context);
                }
                // Returning true for every failure, including retries, signals the callback that
                // the failure was handled here.
                return true;
            }
        });
    }

    /**
     * Argument order differs from buildSyncParams: lastSyncTime is passed before subscribedTimes.
     */
    private UserSyncResult.UserSyncWrapper constructCardSyncParams(
            Context context,
            List<Long> allCardIdList,
            List<Long> subscribedTimes,
            long lastSyncTime,
            List<UserProperty> propertyList) {
        return CardDataManager.getInstance(context).buildSyncParams(allCardIdList, lastSyncTime, subscribedTimes, propertyList);
    }

    private void handleInitAccountInfo(final Context context, UserSyncResult res) {

        Logger2.i(TAG, "start getuserinfo .... ");

        // Clears the fetch retry count so the upload path starts counting from zero.
        resetRepeatTime();

        if (isRemoteHasInfo(res)) { // 云端有数据时，要跟本地做对比

            if (isLocalHasInfo(context)) {// A - 远程有、本地有
                Logger2.i(TAG, "handleInitAccountInfo 远程有信息，本地也有 .... ");
                if (AccountManager2.getInstance().isLogin()) {
                    checkAccountInfo(context, res);
                }

            } else { // B - 远程有、本地无
                Logger2.i(TAG, "handleInitAccountInfo 远程有信息，本地无 .... ");
                saveRemoteInfoToLocal(context, res);
            }
        } else { // 远程无数据
            if (isLocalHasInfo(context)) {// C - 远程无、本地有
                Logger2.i(TAG, "handleInitAccountInfo 远程无信息，本地有 .... ");
                migrateLocalInfoToRemote(context);
            } else { // D - 远程无、本地无
                Logger2.i(TAG, "handleInitAccountInfo 远程无信息，本地也无 .... ");
                // Neither side has data: the sync state is set to 0, then the empty remote result
                // is saved so init still finishes.
                CardDataManager.getInstance(context).setSyncState(0);
                saveRemoteInfoToLocal(context, res);
            }
        }
    }

    /**
     * The first of two dialogs for the case where both sides hold data: it shows each side's study
     * time and lets the user choose which record to keep.
     */
    private void checkAccountInfo(final Context context, final UserSyncResult res) {
        mDialog = new SyncDialog();
        final AccountCheckView accountView = new AccountCheckView(context);

        String content = context.getString(R.string.please_select) + " " + AccountManager2.getInstance().getUserName() + " " +
                context.getString(R.string.save_study_progress);
        Spannable sp = new SpannableString(content);
        // The span runs from index 3 to name length + 4; with a three-letter name it colors
        // indices 3 through 6.
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)),
                3, AccountManager2.getInstance().getUserName().length() + 3 + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        accountView.titleText.setText(sp);
        // Remote study time is summed from the fetched properties, while local time comes from
        // StudyRecordManager.
        long originalStudyTime = getTotalStudyTimeFromSyncResult(res);

        accountView.originalTimeText.setText("(" +
                ContentWordUtils.formatDuration(originalStudyTime) + ")");

        long trialTime = StudyRecordManager.getInstance(context).getTotalStudyTime();
        accountView.trialTimeText.setText("(" +
                ContentWordUtils.formatDuration(trialTime) + ")");

        mDialog.setContentView(accountView);
        mDialog.show();
        mDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Passes the radio choice on: true means keep the remote record.
                recheckAccountInfo(context, res, accountView.isOriginalChecked());
            }
        });
        mDialog.setCancelable(false);
    }

    /**
     * Adds up every property named "studyTime": two such entries with values "120" and "30" give
     * 150.
     */
    private long getTotalStudyTimeFromSyncResult(UserSyncResult res) {
        long originalStudyTime = 0l;
        for (int index = 0; index < res.getDatas().size(); index++) {
            if (TextUtils.equals(res.getDatas().get(index).getName(), "studyTime")) {
                originalStudyTime += CardIdParser.parseLong(res.getDatas().get(index).getValue());
            }
        }
        return originalStudyTime;
    }

    /**
     * The confirmation step: it names the record kept and the one to be deleted; back reopens the
     * choice, and confirm carries it out.
     */
    private void recheckAccountInfo(final Context context, final UserSyncResult res, final boolean isStudyChecked) {
        mRecheckDialog = new SyncDialog();
        String title = AccountManager2.getInstance().getUserName() + "将保留";
        String content = title + (isStudyChecked ? context.getString(R.string.origin_account_record) : context.getString(R.string.trial_account_record));
        Spannable spText = new SpannableString(content);
        // The appended suffix "将保留" is three characters long, so the highlight starts just after
        // it and covers only the appended record label.
        spText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)), AccountManager2.getInstance().getUserName().length() + 3, spText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mRecheckDialog.setTitle(spText);
        Drawable d = context.getResources().getDrawable(R.drawable.icon_note);
        // Uses the opposite branch of the title's condition, so the message names the record that
        // is not kept.
        String othet = ((!isStudyChecked ? context.getString(R.string.origin_account_record) : context.getString(R.string.trial_account_record)) + "将被删除");
        mRecheckDialog.setMessageWithIcon(othet, d);
        // Rebuilds the first dialog from the same fetched result instead of keeping the old one.
        mRecheckDialog.setNegativeButton(R.string.pre, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecheckDialog.dismiss();
                checkAccountInfo(context, res);
            }
        });
        mRecheckDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRecheckDialog.dismiss();
                if (isStudyChecked) {// 清空试用账户数据,保存远程数据到本地
                    // Local cards and study records are cleared before the remote properties are
                    // written, so no trial data is mixed into them.
                    CardDbManager.getInstance(context).deleteAll(context);
                    StudyRecordManager.getInstance(context).clear();
                    saveRemoteInfoToLocal(context, res);
                } else {// 上传本地试用账户数据到远程
                    // The upload flow shares the retry counter, so it is reset before uploading.
                    resetRepeatTime();
                    migrateLocalInfoToRemote(context);
                }
            }
        });
        mRecheckDialog.setCancelable(false);
        mRecheckDialog.show();
    }

    /**
     * Each property gets sync mark 0 before it is saved, then init finishes with the card-sync
     * extra set to true.
     */
    private void saveRemoteInfoToLocal(final Context context, UserSyncResult res) {
        for (UserProperty property : res.getDatas()) {
            property.setSyncMark(0);
            CardDataManager.getInstance(context).saveProperty(property);
        }
        finishInitAccountInfo(context, true);
    }

    /**
     * Uploads local cards as two parallel lists, id and subscribed time at the same index, plus
     * local study properties and the stored last sync time.
     */
    private void migrateLocalInfoToRemote(final Context context) {
        long lastSyncTime = LegacyPreferences.getLong("lastSyncTime", 0);
        long timeGap = LegacyPreferences.getLong("time_gap", 0);
        // The database is opened with the application context rather than the caller's.
        List<Card> cardList = CardDbManager.getInstance(QuavivikApplication.getInstance()).getCards();
        List<Long> cards = new ArrayList<Long>();
        List<Long> times = new ArrayList<Long>();
        for (Card card : cardList) {
            cards.add(card.getID());
            // Each subscribed time is shifted by the stored "time_gap" preference: with a gap of
            // 500, a card subscribed at 1000 is sent as 1500.
            times.add(card.getSubscribedTime() + timeGap);
        }
        CardApi.INSTANCE.uploadLocalInfo(constructCardSyncParams(context, cards, times, lastSyncTime, StudyRecordManager.getInstance(context).getUserProperties())
                , AccountManager2.getInstance().getAccessToken(), new TaskRequestCallback<BooleanRequestData>(context) {

            @Override
            public void onRequestSuccess(BooleanRequestData res, int requestCode) {
                onUploadSuccess(res, requestCode);
            }

            @Override
            public boolean onRequestFail(BooleanRequestData res, int errCode) {
                return onUploadFailure(res, errCode);
            }

            public void onUploadSuccess(BooleanRequestData res, int errCode) {
                Logger2.d(TAG, "migrateLocalInfoToRemote ok ...");
                // A successful upload finishes init with the card-sync extra false, unlike the
                // save-remote path.
                finishInitAccountInfo(context, false);
            }

            public boolean onUploadFailure(BooleanRequestData res, int errCode) {
                // Error code -3 skips automatic retries and shows the dialog at once; other errors
                // retry until the counter exceeds 3.
                if (mRrepeateCheckNetTimes > 3 || errCode == -3) {
                    mDialog = new SyncDialog();
                    mDialog.setMessage(R.string.init_account_info_failed, false);
                    mDialog.setPositiveButton(R.string.continue_trial, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            // Choosing to continue as trial logs out and cancels init, which also
                            // marks the migration as canceled.
                            AccountManager2.getInstance().logout(context);
                            cancelInitAccountInfo();
                        }
                    });
                    mDialog.setNegativeButton(R.string.continue_try, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            resetRepeatTime();
                            migrateLocalInfoToRemote(context);
                        }
                    });
                    mDialog.setCancelable(false);
                    mDialog.show();
                } else {
                    mRrepeateCheckNetTimes++;
                    // An automatic retry rebuilds the lists from the database and preferences, so
                    // it sends their current contents.
                    migrateLocalInfoToRemote(context);
                }
                return true;
            }

        });


    }

    /**
     * Remote counts as having data only if some property has type 3; a null or empty result, or
     * one with other types only, returns false.
     */
    private boolean isRemoteHasInfo(UserSyncResult res) {
        if (res != null && res.getDatas() != null && res.getDatas().size() > 0) {
            for (UserProperty property : res.getDatas()) {
                if (property.getType() == 3) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean isLocalHasInfo(final Context context) {
        return CardDataManager.getInstance(context).hasLocalInfo();
    }

    /**
     * Ends init without the completion broadcast and clears the persisted flag, so no re-init is
     * forced on the next sync.
     */
    private void cancelInitAccountInfo() {
        mIsInitingAccountInfo = false;
        LegacyPreferences.putBoolean("init_sync_account_exception", false);
        mDialog = null;
        mRecheckDialog = null;
        mIsCancelingMigrate = true;
    }

    /**
     * Clears both init flags, then broadcasts INIT_SYNC_COMPLETE with "key_need_sync_card" set to
     * the isTourist argument.
     */
    private void finishInitAccountInfo(Context context, boolean isTourist) {
        mIsInitingAccountInfo = false;
        LegacyPreferences.putBoolean("init_sync_account_exception", false);
        Intent intent = new Intent("android.intent.action.INIT_SYNC_COMPLETE");
        intent.putExtra("key_need_sync_card", isTourist);
        context.sendBroadcast(intent);
        mDialog = null;
        mRecheckDialog = null;
    }

    /**
     * A logged-in sync runs CardDataManager.sync first and fetches the card list only on success;
     * a logged-out sync goes straight to the subscribed-id request.
     */
    private void excuteSyncMyAccountInfo(final Context context, final boolean showProgress) {
        if (AccountManager2.getInstance().isLogin()) {
            CardDataManager.getInstance(context).sync(context, showProgress, new CardDataManager.SyncCallback() {
                @Override
                public void onSuccess(Boolean isModify) {
                    syncLoginUserCards(context, showProgress);
                }

                @Override
                public void onComplete() {
                    // Notifies every listener with the default entity when the sync completes.
                    for (CardChangeListener l : mListseners) {
                        l.onCardChanged(CardChangeResultEntity.getDefaultEntity());
                    }
                }
            });
        } else {
            syncUnLoginUserCards(context);
        }
    }

    /**
     * Fetches the logged-in user's card list and saves it in the background; listeners are
     * notified after the save or, on failure, with the default entity.
     */
    private void syncLoginUserCards(final Context context, final boolean showProgress) {
        CardApi.INSTANCE.getCardList(0, DATA_ALL, AccountManager2.getInstance().getAccessToken(), new HSAPICallback<CardListResult>() {

            @Override
            public void onRequestSuccess(CardListResult res, int requestCode) {
                onListSuccess(res, requestCode);
            }

            @Override
            public boolean onRequestFail(CardListResult res, int errCode) {
                return onListFailure(res, errCode);
            }

            public void onListSuccess(CardListResult res, int requestCode) {
                // After saving, a sync shown with progress opens language selection if no language
                // has been chosen yet.
                new CardSaveTask(context, new SyncFinishListener() {

                    @Override
                    public void onFinish() {
                        if (showProgress) {
                            if (!LanguageManager.getInstance().hasSelectedLanguage()) {
                                LangSelectActivity.start(context);
                            }
                        }
                    }
                }).execute(res.getDatas());
            }

            public boolean onListFailure(CardListResult res, int errCode) {
                // Keeps the base failure handling, then notifies listeners so callers waiting on a
                // change still get one.
                super.onRequestFail(res, errCode);
                for (CardChangeListener l : mListseners) {
                    l.onCardChanged(CardChangeResultEntity.getDefaultEntity());
                }
                return true;
            }
        });
    }

    /**
     * Logged-out users have no server list, so details are requested for the locally subscribed
     * ids, copied into a long array.
     */
    private void syncUnLoginUserCards(final Context context) {
        final List<Long> subscribedIds = Subscriber.getInstance().getSubscribedIds();
        long[] aids = new long[subscribedIds.size()];
        for (int i = 0; i < subscribedIds.size(); i++) {
            aids[i] = subscribedIds.get(i);
        }
        // CACHE_AND_NET may report success from the cache and again from the network; the isCache
        // flag tells the two apart.
        CardApi.INSTANCE.requestCardInfo(aids, AccountManager2.getInstance().getAccessToken(), new HSAPICallback<CardListDetailResult>() {

            @Override
            public void onRequestSuccess(CardListDetailResult res, int requestCode, boolean isCache) {
                onDetailSuccess(res, requestCode, isCache);
            }

            @Override
            public boolean onRequestFail(CardListDetailResult res, int errCode) {
                return onDetailFailure(res, errCode);
            }

            public void onDetailSuccess(CardListDetailResult res, int requestCode, boolean isCache) {
                // Only network results are saved, so cached data never triggers a save or listener
                // call.
                if (!isCache) {
                    new CardSaveTask(context).execute(res.getCards());
                }
            }

            public boolean onDetailFailure(CardListDetailResult res, int errCode) {
                super.onRequestFail(res, errCode);
                // On failure with no subscriptions, local cards are cleared; with subscriptions
                // they are kept.
                if (ListUtils.isEmpty(subscribedIds)) {
                    CardDbManager.getInstance(context).clearLocalCards(context);
                }
                for (CardChangeListener l : mListseners) {
                    l.onCardChanged(CardChangeResultEntity.getDefaultEntity());
                }
                return true;
            }
        }, HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }

    private void resetRepeatTime() {
        mRrepeateCheckNetTimes = 0;
    }

    /**
     * Content of the first choice dialog: two radio buttons kept mutually exclusive by hand, with
     * the original one checked at start.
     */
    class AccountCheckView extends FrameLayout {

        private TextView originalTimeText;
        private TextView trialTimeText;
        private RadioButton originalRadio;
        private RadioButton trialRadio;
        private TextView titleText;

        public AccountCheckView(Context context) {
            super(context);
            initViews();
        }

        public AccountCheckView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public AccountCheckView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initViews();
        }

        private void initViews() {
            // Inflates into this view; the fields below are null until this runs, so every
            // constructor calls it.
            LayoutInflater.from(getContext()).inflate(R.layout.check_view_account_info, this);
            titleText = (TextView) findViewById(R.id.check_account_info_title);
            originalTimeText = (TextView) findViewById(R.id.sync_original_time_text_view);
            trialTimeText = (TextView) findViewById(R.id.sync_trial_time_text_view);
            originalRadio = (RadioButton) findViewById(R.id.check_account_info_original);
            trialRadio = (RadioButton) findViewById(R.id.check_account_info_trial);
            originalRadio.setChecked(true);
            trialRadio.setChecked(false);
            // Each click unchecks the other button, so exactly one stays checked.
            originalRadio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    trialRadio.setChecked(false);
                }
            });
            trialRadio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    originalRadio.setChecked(false);
                }
            });
        }

        /**
         * True means keep the remote record, false means keep the local trial record.
         */
        public boolean isOriginalChecked() {
            return originalRadio.isChecked();
        }
    }


    /**
     * Saves a card list off the main thread, then on the main thread notifies every listener and
     * the optional finish listener.
     */
    class CardSaveTask extends AsyncTask<List<Card>, Void, CardChangeResultEntity> {

        private final Context context;
        private final SyncFinishListener listener;

        public CardSaveTask(Context context) {
            this(context, null);
        }

        public CardSaveTask(Context context, SyncFinishListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected CardChangeResultEntity doInBackground(List<Card>... params) {
            return saveCards(params);
        }

        @Override
        protected void onPostExecute(CardChangeResultEntity result) {
            notifyResult(result);
        }

        /**
         * Only the first list passed is saved; a null array or null first list yields the default
         * entity without touching the database.
         */
        protected CardChangeResultEntity saveCards(List<Card>... cardsPacket) {
            if (cardsPacket != null && cardsPacket[0] != null) {
                return CardDbManager.getInstance(context).saveCards(context,cardsPacket[0]);
            } else {
                return CardChangeResultEntity.getDefaultEntity();
            }
        }

        protected void notifyResult(CardChangeResultEntity result) {
            result.getChangeStatus();
            CardChangeResultEntity.ChangeStatus status = CardChangeResultEntity.ChangeStatus.NONE;
            // Listeners get the save result before the finish callback runs.
            for (CardChangeListener l : mListseners) {
                l.onCardChanged(result);
            }
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    interface SyncFinishListener {

        void onFinish();
    }

    /**
     * Resets only the in-memory state; the persisted exception flag is kept, so an unfinished init
     * reruns on the next sync.
     */
    public void onExitApp() {
        mIsInitingAccountInfo = false;
        mRrepeateCheckNetTimes = 0;
    }

    public boolean isCancelingMigrate() {
        return mIsCancelingMigrate;
    }

    /**
     * The only way to clear the flag that cancelInitAccountInfo sets.
     */
    public void setIsCancelingMigrate(boolean isCancelingMigrate) {
        this.mIsCancelingMigrate = isCancelingMigrate;
    }

}
