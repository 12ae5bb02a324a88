/*
 * Runs a search screen whose single text field drives three swappable fragments: hot words with
 * history, global results, and results for one content type. currentMode records which one is
 * active. showMode creates each fragment the first time it is needed, and switchFragment hides the
 * current fragment and then shows or adds the target. Every submitted keyword passes through
 * onSubmitSearch, whether it comes from the keyboard, a hot tag, a history row or showAllResult.
 * onSubmitSearch saves the keyword to history, shows the fragment for the mode, loads data 300 ms
 * later and sends a tracking event. Back steps from the type view to results, then to hot, then
 * closes the screen.
 */
package com.quavivik.normandy.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.android.uikit.edittext.ClearEditText;
import com.quavivik.normandy.R;
import com.quavivik.normandy.base.BaseActivity;

import shared.ActionTracker;
import shared.DelayedTaskRunner;

public class SearchActivity extends BaseActivity {
    /**
     * Mode codes compared against currentMode. Hot is 0, which is also the int default, so before
     * any showMode call the activity already counts as being in hot mode.
     */
    private int MODE_HOT = 0;
    private int MODE_RESULT = 1;
    private int MODE_CHANNEL = 2;

    private int currentMode;

    private ClearEditText searchEdit;
    private SearchHotFragment hotFragment;
    private SearchResultFragment resultFragment;
    private SearchResultChannelFragment resultChannelFragment;

    private Fragment currentFragment;
    private String keyword;
    /**
     * Set and cleared by the soft input listener and read by the action bar back button, which
     * hides the keyboard first when it is showing.
     */
    private boolean softInputShown;
    // 搜索入口
    public int mIntentFrom;
    public static final int INTENT_FROM_HOME = 1;
    public static final int INTENT_FROM_CARD_STORE = 2;
    public static final int INTENT_FROM_CIRCLE_SEARCH = 3;

    /**
     * Static, so one value is shared by every instance. showAllResult sets it, showMode uses it to
     * choose the hint, onSubmitSearch uses it to choose the tracking source, and leaving channel
     * mode resets it to null. Only "card", "circle" and "topic" are recognised; any other value
     * leaves the hint unchanged and the source "unknown".
     */
    public static String mSearchType;

    /**
     * The entry point travels under "action_search_from", and onCreate reads it back with a
     * default of 0 when it is absent.
     */
    public static void start(Context ctx, int searchInputFrom) {
        Intent intent = new Intent(ctx, SearchActivity.class);
        intent.putExtra("action_search_from", searchInputFrom);
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mIntentFrom = getIntent().getIntExtra("action_search_from", 0);
        setActionBarEnable(false);
        setSupportSwipeBack(false);
        bindBackButton();
    }

    private void bindBackButton() {
        View rootView = findViewById(R.id.root_view);
        searchEdit = (ClearEditText) findViewById(R.id.search_edit);
        // Any editor action submits the trimmed text, whatever the action id or key event.
        // Returning true consumes the event.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                onSubmitSearch(textView.getText().toString().trim());
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field returns to the hot fragment only from result mode; in channel
                // mode the channel results stay. The visibility hint makes the hot fragment reload
                // its displayed history before it is shown.
                if (currentMode == MODE_RESULT && editable.length() == 0) {
                    hotFragment.setUserVisibleHint(true);
                    showMode(MODE_HOT);
                }
            }
        });


        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
        });

        // Creates and adds the hot fragment straight away, so addHotHistory has a target from the
        // first search onward.
        showMode(MODE_HOT);

        setOnSoftInputWindowListener(rootView, new SoftInputListener() {
            @Override
            public void onSoftInputShown() {
                softInputShown = true;
            }

            @Override
            public void onSoftInputHidden() {
                softInputShown = false;
                searchEdit.clearFocus();
            }
        });
    }

    /**
     * With nothing written to the bundle, the fragment manager has nothing to restore, so a
     * recreated activity starts again in hot mode with new fragment instances.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不调用 super，不保存状态
    }

    /**
     * The keyword field must already be set before this runs, because the result and channel
     * fragments read it here. An unrecognised mode is still stored in currentMode, but no fragment
     * is switched.
     */
    private void showMode(int mode) {
        currentMode = mode;
        if (mode == MODE_HOT) {
            if (hotFragment == null) {
                hotFragment = new SearchHotFragment();
            }
            switchFragment(hotFragment);
        } else if (mode == MODE_RESULT) {
            if (resultFragment == null) {
                resultFragment = new SearchResultFragment();
            }
            resultFragment.setSearchKeyword(keyword);
            switchFragment(resultFragment);
        } else if (mode == MODE_CHANNEL) {
            if (resultChannelFragment == null) {
                resultChannelFragment = new SearchResultChannelFragment();
            }
            if ("card".equals(mSearchType)) {
                searchEdit.setHint(R.string.search_hint_card);
            } else if ("circle".equals(mSearchType)) {
                searchEdit.setHint(R.string.search_hint_circle);
            } else if ("topic".equals(mSearchType)) {
                searchEdit.setHint(R.string.search_hint_topic);
            }
            resultChannelFragment.setSearchKeyword(keyword);
            switchFragment(resultChannelFragment);
        }
    }


    /**
     * The first switch to a fragment adds it with slide animations and its own back stack entry;
     * later switches only hide and show. For example, hot to result the first time hides hot and
     * adds result. Back then pops that transaction, which removes result and shows hot again.
     * resultFragment stays non-null but is no longer added, so the next switch adds it again.
     * commitAllowingStateLoss lets a commit go through even after state has been saved.
     */
    public void switchFragment(Fragment fragment) {
        if (currentFragment == fragment) {
            if (fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }

        if (!fragment.isAdded()) {
            transaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out,
                    R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out).add(R.id.container, fragment,
                    fragment.toString()).addToBackStack(null).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    public TextView getSearchView() {
        return searchEdit;
    }

    /**
     * 普通搜索, 有历史纪录
     */
    public void onSubmitSearch(String keywordInput) {
        // Writing the text back makes keywords from tags and history appear in the field. setText
        // fires afterTextChanged, so an empty keyword in result mode briefly switches to hot
        // before the mode check below moves it back to result.
        final String keywordText = keywordInput.trim();
        keyword = keywordText;
        searchEdit.setText(keywordText);
        onHideSoftInput();
        addHotHistory(keywordText);
        // Hot moves to result. Result and channel stay in place and are simply refreshed with the
        // new keyword.
        if (currentMode == MODE_HOT) {
            currentMode = MODE_RESULT;
        }
        showMode(currentMode);
        // currentMode is read again when the task runs after 300 ms. If the user has already gone
        // back to hot mode, nothing loads.
        new DelayedTaskRunner().post(new Runnable() {
            @Override
            public void run() {
                if (currentMode == MODE_RESULT) {
                    resultFragment.loadData(keywordText);
                } else if (currentMode == MODE_CHANNEL) {
                    resultChannelFragment.loadData(keywordText);
                }
            }
        }, 300L);
        // The source label follows the mode. Channel mode with an unrecognised type keeps
        // "unknown".
        String sourceName = "unknown";
        if (currentMode == MODE_RESULT) {
            sourceName = "全局搜索";
        } else if (currentMode == MODE_CHANNEL) {
            if ("card".equals(mSearchType)) {
                sourceName = "卡片搜索";
            } else if ("circle".equals(mSearchType)) {
                sourceName = "社团搜索";
            } else if ("topic".equals(mSearchType)) {
                sourceName = "帖子搜索";
            }
        }
        ActionTracker.getInstance().event(this, "search_result")
                .param("keywords", keywordText)
                .param("source", sourceName)
                .send();
    }

    /**
     * 展示卡片、社团、帖子搜索结果
     */
    public void showAllResult(String mSearchType) {
        // The parameter hides the static field, so the value is stored through this. Channel mode
        // is set before onSubmitSearch so that showMode picks the channel fragment, using the text
        // currently in the field.
        this.mSearchType = mSearchType;
        currentMode = MODE_CHANNEL;
        onSubmitSearch(searchEdit.getText().toString().trim());
    }

    @Override
    public void onBackPressed() {
        // Restores result mode, the default hint and the result keyword. currentFragment is then
        // pointed at the fragment the pop will reveal, so the next switchFragment hides the
        // fragment that is actually on screen. super pops the channel fragment's transaction.
        if (currentMode == MODE_CHANNEL) {
            currentMode = MODE_RESULT;
            mSearchType = null;
            searchEdit.setHint(R.string.search_hint);
            searchEdit.setText(resultFragment.getSearchKeyword());
            currentFragment = resultFragment;
            super.onBackPressed();
        } else if (currentMode == MODE_RESULT) {
            currentMode = MODE_HOT;
            hotFragment.setUserVisibleHint(true);
            currentFragment = hotFragment;
            super.onBackPressed();
        } else {
            // The hot fragment's add was also put on the back stack, so popping it would leave an
            // empty container; closing the activity avoids that.
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // ActionBar的返回键：软键盘显示时先收起软键盘
        View backView = findViewById(R.id.action_bar_back);
        // The view is looked up again on every focus change and may be absent, because the action
        // bar is disabled in onCreate.
        if (null != backView) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (softInputShown) {
                        onHideSoftInput();
                    } else {
                        onBackPressed();
                    }
                }
            });
        }
    }

    private void addHotHistory(String keyword) {
        // Does nothing until the hot fragment exists.
        if (hotFragment != null) {
            hotFragment.addHistory(keyword);
        }
    }

    /**
     * Called from the hot fragment's clear button, which then comes back into clearHistory.
     */
    public void clearAllHistory() {
        if (hotFragment != null) {
            hotFragment.clearHistory();
        }
    }
}
