/*
 * Base activity that applies a theme id before super.onCreate, so the window is built with it. On
 * each onResume it compares the current theme id with the one applied and, if they differ,
 * restarts the activity with its own intent under a fade. getThemeId returns 0 on every call, so
 * as written the two ids match and no restart happens.
 */
package com.quavivik.android.common.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 支持主题切换的Activity，主题变化时在onResume中重启
 *
 */
public class BaseThemeActivity extends Activity {

  /** 当前Activity的主题ID */
  private int mThemeId;
  
  protected boolean mIsNightModule=false;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    initTheme();
    super.onCreate(savedInstanceState);
  }

  /**
   * 初始化主题
   */
  private void initTheme() {
    mThemeId = getThemeId();
    setTheme(mThemeId);
  }
  
  /**
   * @return 当前主题的Id
   */
  private int getThemeId() {
    return 0;
  }

  /**
   * 重启Activity
   * @param activity 要重启的Activity
   */
  public static void restartActivity(final Activity activity) {
    if (activity == null) {
        return;
    }
    
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    activity.finish();
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    // Starts the new instance with getIntent(), so it receives the same action and extras as the
    // one being finished.
    activity.startActivity(activity.getIntent());
  }
  
  private final boolean hasThemeChanged() {
    return getThemeId() != mThemeId;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Restarts only when getThemeId differs from the theme applied in onCreate.
    boolean changed=hasThemeChanged();
    if (changed) {
      restartActivity(this);
    }
  }
}
