/*
 * Keeps a process-wide record of live activities and a foreground flag. onCreate stores the
 * singleton, creates the activity list, and registers a screen-off receiver and lifecycle
 * callbacks. Created and resumed activities are added to the list and may set the flag; destroyed
 * ones are removed. A screen-off broadcast or a TRIM_MEMORY_UI_HIDDEN trim clears the flag.
 * getTopActivity reads the end of the list and discards finishing activities on the way.
 */
package com.quavivik.hsbase;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.Logger5;

public class HSBaseApplication extends Application {
    private static final String TAG = "HSBaseApplication";
    /**
     * Set only in onCreate, so getInstance returns null until the application has been created.
     */
    private static HSBaseApplication instance;
    private boolean foreground;

    /**
     * Weak references keep the application from holding tracked activities in memory. Insertion
     * order matters because the last entry is treated as the top.
     */
    private List<WeakReference<Activity>> activityList;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        activityList = new ArrayList<WeakReference<Activity>>();

        // Registered once for the life of the process. Screen off is one of the two ways the
        // foreground flag is cleared.
        registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger5.log(TAG, "onActivityCreated");
                addActivity(activity);
                // Only an activity created or resumed while the flag is false can flip it. An
                // activity whose short class name contains "SchemeActivity" never does.
                if (!foreground) {
                    String shortClass = activity.getComponentName().getShortClassName();
                    if (!shortClass.contains("SchemeActivity")) {
                        goToForeground();
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger5.log(TAG, "onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger5.log(TAG, "onActivityResumed");
                // addActivity ignores an activity that is already listed, so resuming an earlier
                // activity does not move it to the end. The top stays the most recently added one.
                addActivity(activity);
                if (!foreground && !activity.getComponentName().getShortClassName().contains("SchemeActivity")) {
                    goToForeground();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger5.log(TAG, "onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger5.log(TAG, "onActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger5.log(TAG, "onActivityDestroyed");
                removeActivity(activity);
            }
        });
    }

    public static HSBaseApplication getInstance() {
        return instance;
    }

    public Activity getTopActivity() {
        Logger5.log(TAG, "mActivityStartList = ");
        Activity topActivity = null;
        if (activityList.size() > 0)
            topActivity = activityList.get(activityList.size() - 1).get();
        if (null != topActivity && topActivity.isFinishing()) {//修复如果最顶部的Activity是已经处于finish状态则应该将下个Activity取出
            // Each pass removes exactly one entry, because addActivity keeps entries unique by
            // identity. The recursion stops when the last entry is not finishing, or returns null
            // once the list is empty.
            removeActivity(topActivity);
            return getTopActivity();
        }
        return topActivity;
    }

    public void addActivity(Activity activity) {
        Logger5.log(TAG, "onStartActivity = ");
        for (WeakReference<Activity> reference : activityList) {
            if (reference != null && reference.get() == activity) {
                return;
            }
        }
        WeakReference<Activity> reference = new WeakReference<Activity>(activity);
        activityList.add(reference);
    }

    public void removeActivity(Activity activity) {
        Logger5.log(TAG, "onDestoryActivity = ");
        for (WeakReference<Activity> reference : activityList) {
            if (reference != null && reference.get() == activity) {
                activityList.remove(reference);
                // Leaving the loop right after remove avoids a ConcurrentModificationException
                // from the for-each iterator. An activity that is not listed leaves the list
                // unchanged.
                break;
            }
        }
    }

    /**
     * Returns the live list itself, so changes made by callers alter what getTopActivity sees.
     */
    public List<WeakReference<Activity>> getActivityList() {
        return activityList;
    }

    /**
     * The null check covers calls made before onCreate has created the list.
     */
    public boolean isActivityListEmpty() {
        return null == activityList || activityList.size() == 0;
    }

    /**
     * 监听应用程序进入后台
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The platform sends TRIM_MEMORY_UI_HIDDEN when all of the app's UI is hidden. Other
        // levels leave the flag as it is.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            goToBackground();
        }
    }

    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            goToBackground();
        }
    }

    public void goToBackground() {
        foreground = false;
        Logger5.log(TAG, "willGoToBackGround");
    }

    public void goToForeground() {
        foreground = true;
        Logger5.log(TAG, "willGoToForeGround");
    }

    public boolean isForeground() {
        return foreground;
    }
}
