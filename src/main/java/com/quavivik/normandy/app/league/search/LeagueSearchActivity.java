/*
 * Runs a search screen with one container that swaps between three fragments: hot words and
 * history, global results, and results of one type. mTab records which of the three is showing.
 * onSubmitSearch stores the keyword, adds it to history, shows the matching fragment and passes it
 * the keyword after a short delay. onBackPressed steps back from channel to result to history
 * before finishing. The static mSearchType, set by showAllResult, chooses the channel view's hint
 * and the source name sent to tracking, and the fragments call back in through onSubmitSearch and
 * clearAllHistory.
 */
package com.quavivik.normandy.app.league.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsview.edittext.ClearEditText;
import com.quavivik.normandy.R;

import app.core.EventTracker2;
import app.core.WeakHandler2;

public class LeagueSearchActivity extends HSBaseActivity {

    /**
     * Origin code that onCreate falls back to when the launching intent carries no PARAMS extra.
     */
    public static final int INTENT_FROM_CIRCLE_SEARCH = 3;

    // 帖子、社团
    public static String mSearchType;

    private ClearEditText mSearchView;

    private SearchHotFragment mSearchHotFragment;
    private SearchResultFragment mSearchResultFragment;

    private SearchResultChannelFragment mSearchResultChannelFragment;

    /**
     * Fragment last passed to switchFragment, used to decide what to hide next. onBackPressed sets
     * it by hand because popping the back stack changes the visible fragment without going through
     * switchFragment.
     */
    private Fragment mCurrentFragment;

    // 当前关键字
    private String mCurrentKeyword;

    /**
     * Holds one of TAB_HISTORY, TAB_RESULT or TAB_RESULT_CHANNEL. Back navigation and the delayed
     * result delivery both read it.
     */
    private int mTab;

    /**
     * Kept up to date by the soft-input listener so the back button can close the keyboard first
     * instead of navigating.
     */
    private boolean mIsSoftWindowShow;

    private int TAB_HISTORY = 0;

    private int TAB_RESULT = 1;

    private int TAB_RESULT_CHANNEL = 2;

    private static final String PARAMS = "action_search_from";

    /**
     * Filled in onCreate from the PARAMS extra, so it is 3 when start was not used.
     */
    public int mIntentFrom;

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, LeagueSearchActivity.class);
        intent.putExtra(PARAMS, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mIntentFrom = getIntent().getIntExtra(PARAMS, INTENT_FROM_CIRCLE_SEARCH);

        setActionBarEnable(false);
        // 禁止左右滑动
        setSupportSwipeBack(false);

        initViews();
    }

    private void initViews() {

        View root = findViewById(R.id.root_view);
        mSearchView = (ClearEditText)findViewById(R.id.search_edit);
        mSearchView.setHint(R.string.search_hint);
        // 点击搜索
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Every editor action submits, whatever its actionId. Blank text is rejected
                // inside onSubmitSearch.
                onSubmitSearch(view.getText().toString().trim());
                return true;
            }
        });
        // 清理文字时，即便在结果页也切换回历史
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box returns to history only from the global result tab. In the
                // channel tab an empty box leaves the screen as it is. setUserVisibleHint(true)
                // makes the history fragment refresh its displayed list before it is shown.
                if (mTab == TAB_RESULT && s.length() == 0) {
                    mSearchHotFragment.setUserVisibleHint(true);
                    showFragment(TAB_HISTORY);
                }
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 显示默认的搜索热词
        showFragment(TAB_HISTORY);

        // 键盘显示时恢复状态
        setOnSoftInputWindowListener(root, new HSBaseActivity.SoftInputListener() {
            @Override
            public void onSoftInputShown() {
                mIsSoftWindowShow = true;
            }

            @Override
            public void onSoftInputHidden() {
                // Dropping focus when the keyboard hides keeps the edit box from looking active
                // after the user dismisses the keyboard.
                mIsSoftWindowShow = false;

                mSearchView.clearFocus();
            }
        });
    }

    /**
     * Because super is not called, nothing is written to the bundle. A recreated activity
     * therefore rebuilds its screen through initViews, starting on the history tab.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不调用 super，不保存状态
    }

    /**
     * 切换Fragment，如果已存在，就不add
     */
    private void showFragment(int type) {
        // mTab is updated before the switch so that the listeners and the delayed result see the
        // new tab.
        mTab = type;

        if (type == TAB_HISTORY) {
            // 搜索历史
            if (mSearchHotFragment == null) {
                mSearchHotFragment = new SearchHotFragment();
            }
            switchFragment(mSearchHotFragment);
        } else if (type == TAB_RESULT) {
            // 搜索结果
            if (mSearchResultFragment == null) {
                mSearchResultFragment = new SearchResultFragment();
            }
            // The keyword is pushed on every show, so callers must set mCurrentKeyword first, as
            // onSubmitSearch does.
            mSearchResultFragment.setKeyword(mCurrentKeyword);
            switchFragment(mSearchResultFragment);
        } else if (type == TAB_RESULT_CHANNEL) {
            // 社团、帖子
            if (mSearchResultChannelFragment == null) {
                mSearchResultChannelFragment = new SearchResultChannelFragment();
            }
            // Any mSearchType other than circle or topic leaves the hint unchanged.
            if ("circle".equals(mSearchType)) {
                mSearchView.setHint(R.string.search_hint_circle);
            } else if ("topic".equals(mSearchType)) {
                mSearchView.setHint(R.string.search_hint_topic);
            }

            mSearchResultChannelFragment.setKeyword(mCurrentKeyword);
            switchFragment(mSearchResultChannelFragment);
        }
    }

    public void switchFragment(Fragment targetFragment) {
        // Re-selecting the current fragment runs no hide, add or back-stack step. It only shows
        // the fragment again if it is attached.
        if (mCurrentFragment == targetFragment) {
            if (targetFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(targetFragment).commitAllowingStateLoss();
            }
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null && mCurrentFragment != targetFragment) {
            transaction.hide(mCurrentFragment);
        }
        // The first add of each fragment slides in and is pushed onto the back stack, while later
        // visits only show it. Example: history, then result, then channel gives three entries.
        // Popping the last one removes channel and reverses its hide, which shows result again.
        if (!targetFragment.isAdded()) {
            transaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out,
                    R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out)
                    .add(R.id.container, targetFragment, targetFragment.toString()).addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            transaction.show(targetFragment).commitAllowingStateLoss();
        }
        mCurrentFragment = targetFragment;
    }

    public TextView getSearchView() {
        return mSearchView;
    }

    /**
     * 点键盘的搜索键提交搜索
     */
    public void onSubmitSearch(final String text) {

        // The text is trimmed again here because showAllResult and the fragments can pass text
        // that did not come from the editor listener.
        String trim = text.trim();
        if (TextUtils.isEmpty(trim)) {
            return;
        }

        final String keyword = trim;
        // Stored before showFragment, which hands mCurrentKeyword to the result fragment.
        mCurrentKeyword = keyword;
        // 把所点的History文字显示到输入框里面
        mSearchView.setText(keyword);

        // 收键盘，收完后mIsSoftWindowShow会被置为false
        onHideSoftInput();

        addSearchHistory(keyword);

        // 显示搜索结果
        if (mTab == TAB_HISTORY) {
            mTab = TAB_RESULT;
        }
        showFragment(mTab);

        // After 300 ms the Runnable reads mTab again, so the keyword goes to whichever result
        // fragment is current at that moment.
        WeakHandler2 handler = new WeakHandler2();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTab == TAB_RESULT) {
                    mSearchResultFragment.onResult(keyword);
                } else if (mTab == TAB_RESULT_CHANNEL) {
                    mSearchResultChannelFragment.onResult(keyword);
                }
            }
        }, 300L);

        // mTab can only be TAB_RESULT or TAB_RESULT_CHANNEL here, so "unknown" is reported only
        // for the channel tab with a search type other than circle or topic.
        String pageName = "unknown";
        if (mTab == TAB_RESULT) {
            pageName = "全局搜索";
        } else if (mTab == TAB_RESULT_CHANNEL) {
            if ("circle".equals(mSearchType)) {
                pageName = "社团搜索";
            } else if ("topic".equals(mSearchType)) {
                pageName = "帖子搜索";
            }
        }

        // 统计搜索结果
        EventTracker2.instance.event(this, "search_result")
                .put("keywords", keyword)
                .put("source", pageName)
                .report();
    }

    /**
     * 点击搜索结果中某个区域的更多时调用
     */
    public void showAllResult(String searchType) {
        // The type and tab are set before submitting so that onSubmitSearch keeps the channel tab
        // instead of switching to global results. The search reuses whatever text is currently in
        // the box.
        mSearchType = searchType;
        mTab = TAB_RESULT_CHANNEL;
        onSubmitSearch(mSearchView.getText().toString().trim());
    }

    @Override
    public void onBackPressed() {

        // Leaving the channel tab restores the global results: the type is cleared, the default
        // hint is back, and the result fragment's own keyword goes back into the box. mTab is
        // already TAB_RESULT when setText fires the text watcher.
        if (mTab == TAB_RESULT_CHANNEL) {
            mTab = TAB_RESULT;

            mSearchType = null;
            mSearchView.setHint(R.string.search_hint);
            mSearchView.setText(mSearchResultFragment.getKeyword());
            mCurrentFragment = mSearchResultFragment;

            super.onBackPressed();
        } else if (mTab == TAB_RESULT) {

            // The history fragment refreshes its displayed list before the pop brings it back into
            // view.
            mTab = TAB_HISTORY;
            mSearchHotFragment.setUserVisibleHint(true);
            mCurrentFragment = mSearchHotFragment;

            super.onBackPressed();
        } else {
            // History is the base tab, so back from it closes the screen.
            finish();
        }
    }

     @Override
     public void onWindowFocusChanged(boolean hasFocus) {
         super.onWindowFocusChanged(hasFocus);
         // The listener is attached again each time the window gains focus. Its first tap only
         // hides an open keyboard, and a tap with the keyboard closed runs the normal back steps.
         View backView = findViewById(R.id.action_bar_back);
         if (backView != null) {
             backView.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View v) {
                     // 如果键盘在显示，就不finish
                     if (mIsSoftWindowShow) {
                         onHideSoftInput();
                     } else {
                         onBackPressed();
                     }
                 }
             });
         }

     }

    /**
     * 添加历史记录
     */
    private void addSearchHistory(String keyword) {
        // History is recorded only once the hot fragment exists, and initViews creates it when it
        // shows the history tab.
        if (mSearchHotFragment != null) {
            mSearchHotFragment.addHistory(keyword);
        }
    }

    /**
     * Called by the hot fragment's clear button so that the clearing goes through this activity's
     * reference to that fragment.
     */
    public void clearAllHistory() {
        if (mSearchHotFragment != null) {
            mSearchHotFragment.clearHistory();
        }
    }
}
