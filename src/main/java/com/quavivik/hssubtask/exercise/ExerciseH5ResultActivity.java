/*
 * Hosts an exercise result web page and reports each resume and pause with the task and subtask
 * IDs taken from the launching intent. Companion.start picks the caller's options or the global
 * web options, then stores the JS event, share handler, config, action bar style and button config
 * in WebViewRegistry under one time-based key. That key, the URL, the display flags read from the
 * chosen config and the two IDs all go into the intent that opens this activity.
 */
package com.quavivik.hssubtask.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.hssubtask.R;

import app.core.ActionBarButtons;
import app.core.ActionBarConfig;
import app.core.BrowserManager;
import app.core.ColorUtilsKt;
import app.core.ExerciseResultReporter;
import app.core.JsBridge2;
import app.core.ShareCallback;
import app.core.WebViewRegistry;

public final class ExerciseH5ResultActivity extends JSWebViewActivity {

    /**
     * Single shared instance that gives Java callers a static-style entry point to start().
     */
    public static final Companion Companion = new Companion();

    /**
     * Both IDs are read from the "taskid" and "subtaskid" extras in onCreate; they stay null if
     * the intent lacks them, and the reporter then gets nulls.
     */
    private String mSubtaskID;
    private String mTaskID;

    @Override
    protected void initLayout() {
        // Hook called by the base web activity to set this screen's layout in place of the default
        // one.
        setContentView(R.layout.activity_exercise_h5_result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTaskID = getIntent().getStringExtra("taskid");
        mSubtaskID = getIntent().getStringExtra("subtaskid");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExerciseResultReporter.INSTANCE.reportResume(mTaskID, mSubtaskID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExerciseResultReporter.INSTANCE.reportPause(mTaskID, mSubtaskID);
    }

    public static final class Companion {
        private Companion() {
        }

        public final <T extends JsBridge2> void start(
                Context context,
                String taskId,
                String subTaskId,
                String url,
                T jsEvent,
                ShareCallback options) {
            // Falls back to the global web options when none are given
            ShareCallback config = ColorUtilsKt.select(options == null, BrowserManager.getInstance().getWebConfig(), options);

            // Key is the current time in milliseconds as a decimal string; the same value is used
            // for every registry entry below and for the intent extra.
            String key = String.valueOf(System.currentTimeMillis());

            WebViewRegistry.getInstance().putJsEvent(key, jsEvent);
            WebViewRegistry.getInstance().putShareHandler(key, config.getShareHandler());
            WebViewRegistry.getInstance().putConfig(key, config);

            // Prefers the toolbar style from the chosen config and uses the global action bar
            // config only when that style is null.
            ActionBarConfig actionBarStyle = (config.getToolbarStyle() == null) ? BrowserManager.getInstance().getActionBarConfig() : config.getToolbarStyle();
            WebViewRegistry.getInstance().putActionBarConfig(key, actionBarStyle);

            ActionBarButtons configTextSize = config.getLoadingConfig();
            WebViewRegistry.getInstance().putActionBarButtons(key, configTextSize);

            Intent intent = new Intent(context, ExerciseH5ResultActivity.class);
            // Starting an activity from a non-Activity context such as the application context
            // needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("js_web_view_url", url);
            intent.putExtra("js_web_view_is_show_actionbar", config.getLoadingVisible());
            intent.putExtra("js_web_view_is_pass_back", config.getAllowBack());
            intent.putExtra("js_web_view_is_support_share", config.getActionBarVisible());
            intent.putExtra("js_web_view_title", config.getTitle());
            intent.putExtra("js_web_view_is_show_loading_progress_bar", config.getMenuVisible());
            intent.putExtra("js_web_view_is_full_screen", config.getRefreshVisible());
            // Carries the registry key so the entries stored above can be found by the same value.
            intent.putExtra("js_web_view_js_event_key_of_time", key);
            intent.putExtra("js_web_view_is_skip_account_login", config.getHideStatusBar());
            intent.putExtra("js_web_view_tag", config.getErrorCode());
            intent.putExtra("js_web_view_source", config.getUrl());
            intent.putExtra("js_web_view_status_bar_color", config.getClearCache());
            intent.putExtra("js_web_view_is_debug_panel_visible", config.isDebugPanelVisible());
            intent.putExtra("js_web_view_is_transparent_background", config.getKeepScreenOn());

            // These two extras are the ones onCreate reads back for the resume and pause reports.
            intent.putExtra("taskid", taskId);
            intent.putExtra("subtaskid", subTaskId);

            context.startActivity(intent);
        }
    }
}
