/*
 * Starts up the app process and tracks how long audio items are listened to. onCreate does its
 * work only in the main process: it fills the shared module holders, sets up services and the
 * player, registers a screen-off receiver, and posts a second setup round, initDelayedServices,
 * six seconds later. Screen-off broadcasts, the UI-hidden trim level and foreground changes call
 * goToBackground or goToForeground, and these report listening time through recordListenDuration
 * while something is playing. The player callbacks also report listening time, on a position
 * change or a stop, and log error and progress codes. Listening marks are kept in PreferenceStore
 * under a key for each item, so each report counts from the previous one.
 */
package com.quavivik.normandy;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hssubtask.SubtaskImpl;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hssubtask.news.model.NewsSubTask;
import com.quavivik.normandy.app.league.search.LeagueSearchActivity;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.tencent.bugly.crashreport.CrashReport;

import app.core.ExitManager;
import app.core.AppManager;
import app.core.PermissionsHelper;
import app.core.PassportManager;
import app.core.RecordAudioHelper;
import app.core.SubtaskSchemeHelper;
import app.core.ActionDispatcherImpl;
import app.core.CheckInBalanceUpdater;
import app.core.CrashCaptureInit;
import app.core.LogSubmitSetting;
import app.core.ShelfActionHelper;
import app.core.RemindImpl;
import app.core.TaskSchemeHelper;
import app.core.PlanManagerImpl;
import app.core.NetworkImpl;
import app.core.ShareListenerImpl;
import app.core.AccountServiceImpl;
import app.core.AppPrefs;
import app.core.PlayerInitializer;
import app.core.AppContextHolder;
import app.core.RatingCancelListener;
import app.core.NotificationHelper;
import app.core.ProcessUtils;
import app.core.AdsActionHelper;
import app.core.AccountManager3;
import app.core.UserConfig;
import app.core.ExerciseCleaner;
import app.core.ReminderHelper;
import app.core.TraceMethod;
import app.core.StatLogger;
import app.core.PlanController;
import app.core.ShareFacade;
import app.core.ShareBackendImpl;
import app.core.SubtaskHammer;
import app.core.BrowserManager;
import app.core.LoginManager;
import app.core.ShareReporter;
import app.core.WeakHandler2;
import app.core.HSDownloadHammer;
import app.core.FeedbackHelper;
import app.core.JSONHammer;
import app.core.NormandyModule;
import app.core.PreferenceStore;
import app.core.Logger;
import app.core.ShareChannelParser;
import app.core.AppInstallChecker2;
import app.core.CircleSearchLauncher;
import app.core.RatingRequester;
import app.core.StudyToolDownloadHelper;
import app.core.AppContext;
import app.core.AppUtils;
import app.core.HSDownloadImpl;
import app.core.IDownload;
import app.core.JsonParserImpl;
import app.core.RunTimeInfo;
import app.core.RunTimeInjector;

@LogSubmitSetting(types = {"user", "native_crash", "anr", "test"}, enabled = true)
public class QuavivikApplication extends HSBaseApplication implements ComponentCallbacks2, HJAudioPlayer.ExtendedPlayerListener {
    private PlayerInitializer player;
    private static final String TAG2 = "QuavivikApplication";
    // Set only in the main process during onCreate, after the player is initialized, so
    // getInstance2 returns null in other processes and before that point.
    private static QuavivikApplication instance2;


    // Treats the screen turning off like the app leaving the foreground, so listening time is
    // recorded then too.
    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            goToBackground();
        }
    }

    ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();

    public static QuavivikApplication getInstance2() {
        return instance2;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files right after the base context is attached, before
        // onCreate runs and before classes outside the main dex are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the app also create this Application; they stop here, so the setup
        // below, the screen-off receiver and the delayed work run in the main process only.
        if (!ProcessUtils.isMainProcess(this, ProcessUtils.getProcessName(this))) {
            return;
        }
        // The runnable is run at once on the calling thread, so its steps happen in order inside
        // onCreate; only the handler post below is deferred.
        new Runnable() {
            @Override
            public void run() {
                // Runs first: initServices and recordListenDuration use the JSON and download
                // holders that it fills.
                injectModules();
                PermissionsHelper.instance.loadAllPermissions(QuavivikApplication.this);
                player = new PlayerInitializer();
                player.init(getApplicationContext(), AppPrefs.getPrefs(), R.raw.globe);
                instance2 = QuavivikApplication.this;
                Logger.setLogEnable(false);
                ExitManager.INSTANCE.initialize(QuavivikApplication.this);
                initServices();
                StudyToolDownloadHelper.loadStudyConfig(getApplicationContext());

                LoginManager.getInstance().setAccountService(new AccountServiceImpl());
                BrowserManager.getInstance().init(QuavivikApplication.this, null);

                // Each screen-off broadcast goes through ScreenOffReceiver to goToBackground.
                registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
                AdsActionHelper.getInstance().initialize(QuavivikApplication.this);
                CrashCaptureInit.init(QuavivikApplication.this);
                String baichuanKey = AppInstallChecker2.getMetaData(QuavivikApplication.this, "BAICHUAN_APPKEY");
                FeedbackHelper.init(QuavivikApplication.this, baichuanKey);

                NormandyModule.INSTANCE.initModule(true);

                // Defers the second setup round by 6000 ms on the handler, so initDelayedServices
                // runs after onCreate has returned.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initDelayedServices();
                    }
                }, 6000L);

                ExitManager.INSTANCE.attach(QuavivikApplication.this);
                SchemeActivity.Companion.registerSchemes(SubtaskSchemeHelper.urls.getSubtaskScheme());
                SchemeActivity.Companion.registerSchemes(TaskSchemeHelper.Companion.getSchemeTagLazy());
            }
        }.run();
    }

    // Field initializers run when the object is constructed, so the handler exists before onCreate
    // posts to it even though it is declared below.
    private WeakHandler2 handler = new WeakHandler2();

    // Hands the shared modules what they run on (the application and its channel, the JSON parser,
    // the download store) before any of them is read.
    private void injectModules() {
        RunTimeInjector.instance.inject(new RunTimeInfo() {
            @Override
            public String getChannelName() {
                return AppUtils.getChannel(QuavivikApplication.this);
            }

            @Override
            public String getApiVersion() {
                return RunTimeInfo.Defaults.defaultApiVersion(this);
            }

            @Override
            public Application getApplication() {
                return QuavivikApplication.this;
            }
        });
        JSONHammer.instance.inject(new JsonParserImpl());
        ShareFacade.INSTANCE.inject(new ShareBackendImpl());
        SubtaskHammer.instance.setSubtask(new SubtaskImpl());
        HSDownloadHammer.INSTANCE.inject(new HSDownloadImpl(), new IDownload() {
        });
    }

    @TraceMethod
    private void initServices() {
        AccountManager3.INSTANCE.register(AppManager.INSTANCE);
        ReminderHelper.INSTANCE.register(new RemindImpl());
        PlanController.INSTANCE.attachPlanManager(new PlanManagerImpl(), null);
        HSDownloadHammer.instance.setNetwork(new NetworkImpl());
        ExerciseCleaner.INSTANCE.register(CheckInBalanceUpdater.getInstance());
        
        AppContext.getInstance().registerModule(AppContextHolder.class, 
                AppContextHolder.getInstance());
        ShareFacade.INSTANCE.setShareListener(new ShareListenerImpl().build());
        // The app's WeChat key, which the share and the WeChat sign-in register with (WeixinHelper).
        ShareFacade.INSTANCE.setWeixinKey(getString(R.string.weixin_key), getString(R.string.weixin_scope),
                getString(R.string.weixin_secret));
        RatingRequester.INSTANCE.setListener(new RatingCancelListener());
        PassportManager.init(this, PassportManager.getInstance().getAccountOption());
    }

    private void initDelayedServices() {
        PlayControl.getInstance().bindPlayService(success -> {
        });
        NotificationHelper.getInstance().setStatusIcon(R.drawable.ic_status);

        CircleSearchLauncher.getInstance().setInterceptor(new CircleSearchLauncher.Interceptor() {
            @Override
            public void intercept(Context context) {
                LeagueSearchActivity.start(context, 3);
                ShareReporter.INSTANCE
                        .event(context, "navibar_search")
                        .param("source", getString(R.string.cirlce_find_more))
                        .track();
            }
        });

        RecordAudioHelper.INSTANCE.cleanRecordAudioDir();
        
        ShelfActionHelper.INSTANCE.setActionDispatcher(new ActionDispatcherImpl());

        CrashReport.initCrashReport(getApplicationContext());
        CrashReport.setIsDevelopmentDevice(getApplicationContext(), false);
        // This check and the one below are made separately, so the alias step depends only on
        // whether an account is logged in at that later moment.
        if (!AccountManager3.INSTANCE.isLoggedIn()) {
            AccountManager3.INSTANCE.goToLogin();
        }
        
        ReminderHelper.INSTANCE.init(this);
        // This branch runs only when the user is logged in, so a user ID is present.
        if (AccountManager3.INSTANCE.isLoggedIn()) {
            AppPrefs.setAlias(
                this,
                ShareChannelParser.toAlias(AccountManager3.INSTANCE.getUserId()));
        }
        
        UserConfig.INSTANCE.init();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only requests a collection from the runtime; the call may return without freeing
        // anything.
        System.gc();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when none of the app's UI is visible any more, and it is
        // used here as the background signal.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            goToBackground();
        }
    }

    @Override
    public void goToBackground() {
        super.goToBackground();
        // Only a playing item is recorded; passing true stores a new mark, so the next report
        // counts from now.
        if (PlayControl.getInstance().isPlaying()) {
            recordListenDuration(true);
        }
    }

    @Override
    public void goToForeground() {
        super.goToForeground();
        // As on going to background, the stretch listened to in the previous state is reported and
        // a fresh mark is taken.
        if (PlayControl.getInstance().isPlaying()) {
            recordListenDuration(true);
        }
    }

    // Reports the listening time since the stored mark; keeps a new mark on pause, clears it otherwise.
    private void recordListenDuration(boolean isPause) {
        // Without a current item there is nothing to attribute the time to, so nothing is reported
        // or stored.
        if (PlayControl.getInstance().getCurrentItem() == null) {
            return;
        }
        int position = PlayControl.getInstance().getCurrentItem().getPosition();

        // The event name depends on isForeground at the moment of the call.
        ShareReporter reporter = ShareReporter.INSTANCE.event(this, isForeground() ?
                "task_lesson_listen_duration_foreground" : "task_lesson_listen_duration_background");

        // Positions other than 1, 2 and 3 leave the ID empty, so their key is just the prefix plus
        // the position.
        String subtaskId = "";

        // The item's lyrics carry the subtask as JSON: position 1 parses it as a news subtask, 2
        // as a listening subtask using its own ID, and 3 as a listening subtask using its task's
        // ID. A null parse result ends the call with no report.
        if (position == 1) {
            NewsSubTask subTask = JSONHammer.instance.fromJsonString(PlayControl.getInstance().getCurrentItem().getLyrics(), NewsSubTask.class);
            if (subTask == null) {
                return;
            }
            subtaskId = subTask.getId();
        } else if (position == 2) {
            ListeningSubtaskV2 subTask = JSONHammer.instance.fromJsonString(PlayControl.getInstance().getCurrentItem().getLyrics(), ListeningSubtaskV2.class);
            if (subTask == null) {
                return;
            }
            subtaskId = subTask.getId();
        } else if (position == 3) {
            ListeningSubtaskV2 subTask = JSONHammer.instance.fromJsonString(PlayControl.getInstance().getCurrentItem().getLyrics(), ListeningSubtaskV2.class);
            if (subTask == null) {
                return;
            }
            subtaskId = subTask.getTask().getID();
        }

        // Example: position 2 with subtask ID abc gives key audio_pause2abc, so each item keeps
        // its own mark.
        String preKey = "audio_pause" + position + subtaskId;

        // With no stored mark, pre is 0 and the duration counts from the start of the item.
        int pre = PreferenceStore.getInstance(this).getInt(preKey, 0);
        int pos = PlayControl.getInstance().getCurrentPosition();
        // Integer division truncates to whole seconds: a mark at 30000 ms and a position of 95500
        // ms report 65; a position earlier than the mark gives a negative value.
        int duration = (pos - pre) / 1000;

        reporter.param("subtaskid", subtaskId)
                .param("__duration__", duration + "")
                .track();

        // After a pause, counting resumes from here next time; a stop drops the mark, so a replay
        // counts from 0 again.
        if (isPause) {
            PreferenceStore.getInstance(this).putInt(preKey, PlayControl.getInstance().getCurrentPosition());
        } else {
            PreferenceStore.getInstance(this).remove(preKey);
        }
    }

    @Override
    public void onStart(AudioItemModel item) {
    }

    @Override
    public void onItemError(AudioItemModel item, String error) {
        // Local items are identified by their file path and remote ones by their URL; a null item
        // logs an empty address.
        String url = item == null ? "" : (item.isLocal() ? item.getPath() : item.getUrl());
        StatLogger.INSTANCE.log("10001", error + " audio_url: " + url);
    }

    @Override
    public void onItemProgress(AudioItemModel item, int progress, int total) {
        String url = item == null ? "" : (item.isLocal() ? item.getPath() : item.getUrl());
        // Code 10003 is logged only when progress and total are both 1; every other update, such
        // as 1 of 5, logs 10002.
        if (progress == 1 && progress == total) {
            StatLogger.INSTANCE.log("10003", url);
        } else {
            StatLogger.INSTANCE.log("10002", url);
        }
    }

    @Override
    public void onItemStart(AudioItemModel item) {
    }

    @Override
    public void onRangeChange(int min, int max) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPositionChange(int position) {
        // Treated as a pause: the time listened so far is reported and the mark moves to the
        // current position.
        recordListenDuration(true);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSeek(int milliSeconds) {
    }

    @Override
    public void onStop() {
        // Runs before the item check because recordListenDuration checks for a current item
        // itself; it reports the last stretch and clears the mark.
        recordListenDuration(false);
        if (PlayControl.getInstance().getCurrentItem() == null) {
            return;
        }
        int position = PlayControl.getInstance().getCurrentItem().getPosition();
        // Positions 1 and 3 report a lesson completion and 2 a writing completion; any other
        // position reports nothing.
        if (position == 1 || position == 3) {
            ShareReporter.INSTANCE.event(this, "task_lesson_listen_complete").track();
        } else if (position == 2) {
            ShareReporter.INSTANCE.event(this, "task_writing_listen_complete").track();
        }
    }

    @Override
    public void onCacheRange(int min, int max) {
    }
}
