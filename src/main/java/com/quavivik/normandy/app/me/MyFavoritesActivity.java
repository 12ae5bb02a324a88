/*
 * Hosts one MyFavoritesFragment and drives an edit (delete) mode from the title bar action. The
 * fragment reports the selected page, and the action toggles edit mode for that page through the
 * shared EditModeManager while switching the label between edit and done. Back leaves edit mode
 * before closing, and EditModeManager is released when the activity is destroyed.
 */
package com.quavivik.normandy.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

import app.core.EditModeManager;

public class MyFavoritesActivity extends HSBaseActivity implements MyFavoritesFragment.OnCurrentPageSelectedListener {

    public static final int ACTION_MY_NEWS = 1;
    public static final int ACTION_MY_TOPIC = 2;

    List<Class<? extends Fragment>> fragmentClassList = new ArrayList<>();
    private MyFavoritesFragment mMyFavoritesFragment;
    private int mCurrentPosition = 0;
    private boolean mIsDeleteMode = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyFavoritesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        setTitle(R.string.my_favorite);
        setActionTxt(R.string.edit, R.color.theme_color);

        // A fresh start adds the fragment; after recreation the fragment manager has restored it,
        // so it is looked up by container id instead. The listener is set in both branches because
        // the restored fragment is a new instance.
        if (savedInstanceState == null) {
            mMyFavoritesFragment = MyFavoritesFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_posts_container, mMyFavoritesFragment)
                    .commit();
        } else {
            mMyFavoritesFragment = (MyFavoritesFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.my_posts_container);
        }

        mMyFavoritesFragment.setPageSelectedListener(this);
    }

    /**
     * 1 - mCurrentPosition maps 0 to 1 and 1 to 0, so this turns off edit mode on the page that is
     * not current.
     */
    public void cancelDeleteMode() {
        if (mIsDeleteMode) {
            mIsDeleteMode = false;
            // 另一个 tab
            EditModeManager.getInstance().setEditMode(1 - mCurrentPosition, mIsDeleteMode);
            setActionTxt(R.string.edit, R.color.theme_color);
        }
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        mIsDeleteMode = !mIsDeleteMode;
        setActionTxt(mIsDeleteMode ? R.string.done : R.string.edit, R.color.theme_color);
        EditModeManager.getInstance().setEditMode(mCurrentPosition, mIsDeleteMode);

    }

    @Override
    protected void swipeRight() {
        // Swipe-back is ignored while the fragment reports that it is scrolling.
        if (!mMyFavoritesFragment.isScrolling()) {
            super.swipeRight();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EditModeManager.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves edit mode on the current page; a later one closes the
        // activity.
        if (mIsDeleteMode) {
            mIsDeleteMode = false;
            EditModeManager.getInstance().setEditMode(mCurrentPosition, mIsDeleteMode);
            setActionTxt(R.string.edit, R.color.theme_color);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCurrentPageSelected(int position) {
        mCurrentPosition = position;
    }
}
