/*
 * Keeps the process-wide application instance and an ordered list of weak references to
 * activities, which addActivity appends to and removeActivity drops from, so getTopActivity can
 * report the most recently added activity that is still running. Weak references let an activity
 * be garbage collected even while it is listed. onCreate must run before the list methods, since
 * it sets both the static instance and the list.
 */
package com.quavivik.android.common.app;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.Logger2;

/**
 * Application基类
 */

public class BaseApplication extends Application {
	
	private static final String TAG = "BaseApplication";
	
	private static BaseApplication instance;
	
	/**
	 * activity 显示的列表队列
	 */
	private List<WeakReference<Activity>> activities;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		activities = new ArrayList<>();
	}
	
	public static BaseApplication getInstance() {
		return instance;
	}
	
	/**
	 * 返回当前最前端显示的activity
	 */
	public Activity getTopActivity() {
		Logger2.d(TAG, "mActivityStartList = ");
		Activity activity = null;
		if (activities.size() > 0) {
			// The last entry is the newest; a reference whose activity was already collected
			// yields null here and is returned as is.
			activity = activities.get(activities.size() - 1).get();
		}
		if (activity != null && activity.isFinishing()) {
			// A finishing activity is dropped and the search repeats on the next newest entry
			// until a live one or none is left.
			removeActivity(activity);
			return getTopActivity();
		}
		return activity;
	}
	
	/**
	 * 将一TopActivity加入到当前TopActivity的队列中
	 */
	public void addActivity(Activity activity) {
		Logger2.d(TAG, "onStartActivity = ");
		for (WeakReference<Activity> ref : activities) {
			// Matching is by identity, so adding the same activity twice keeps a single entry.
			if (ref != null && ref.get() == activity) {
				return;
			}
		}
		WeakReference<Activity> activityRef = new WeakReference<>(activity);
		activities.add(activityRef);
	}
	
	/**
	 * activity销毁时移除对activity的记录
	 */
	public void removeActivity(Activity activity) {
		Logger2.d(TAG, "onDestoryActivity = ");
		for (WeakReference<Activity> ref : activities) {
			if (ref != null && ref.get() == activity) {
				// Returning right after the removal keeps the for-each loop from going on over the
				// changed list.
				activities.remove(ref);
				return;
			}
		}
	}

	/**
	 * 获取ActivityList
	 */
	public List<WeakReference<Activity>> getActivities() {
		return activities;
	}

	public boolean isActivityListEmpty() {
		return activities == null || activities.size() == 0;
	}
}
