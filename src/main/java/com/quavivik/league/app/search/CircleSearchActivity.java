/*
 * Search screen for circles, made of a keyword field, back and search buttons, and a container
 * that holds either the saved-history fragment or a result fragment. onCreate reads the launch
 * mode and an optional keyword from the intent, wires the listeners and shows the history
 * fragment, searching at once if a keyword was passed. searchByKeyword swaps in a result fragment
 * built from the keyword and the launch mode. It also saves the keyword into a most-recent-first
 * list of at most ten entries, stored as JSON under "key_search_history" on a background task.
 * Typing filters the history list while that fragment is showing.
 */
package com.quavivik.league.app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hsview.edittext.ClearEditText;
import com.quavivik.league.R;
import com.quavivik.league.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext2;
import app.core.AsyncTaskRunner;
import app.core.CardIdParser;
import app.core.EventTracker2;
import core.SearchHistoryConverter;
import app.core.ToastUtils2;

/**
 * 圈子搜索Activity
 */
public class CircleSearchActivity extends BaseActivity implements TextView.OnEditorActionListener,
        View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    private ClearEditText mKeywordsEditText;

    private ImageView     mBackImageView;

    private Button        mSearchButton;

    /**
     * Keyword from the intent; it is cleared after its first use so that later calls to
     * initContentFragment do not search again.
     */
    private String        mKeyword;

    /**
     * Passed on to CircleSearchResultFragment as its search type, which decides which result tabs
     * appear.
     */
    private int           mLaunchMode;

    /**
     * Guards the read-modify-write of the stored history so that background saves run one at a
     * time.
     */
    private Object        mMute = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_search);
        setActionBarEnable(false);
        // The order matters: the intent data and the views must exist before initContentFragment,
        // which reads mKeyword and writes into the edit text.
        handleIntentData();
        findViews();
        setListeners();
        initContentFragment();
    }

    private void handleIntentData() {
        String type = getIntent().getStringExtra("type");
        // The "type" extra may arrive as a String, which CardIdParser parses, or as an int;
        // start() puts an int, so getStringExtra returns null there and the int branch is taken.
        mLaunchMode = type != null ? CardIdParser.parseCardId(type)
                : getIntent().getIntExtra("type", CardIdParser.parseCardId(null));
        mKeyword = getIntent().getStringExtra("keyword");
    }

    private void findViews() {
        mKeywordsEditText = (ClearEditText) findViewById(R.id.keywords_edittext);
        mBackImageView = (ImageView) findViewById(R.id.search_back);
        mSearchButton = (Button) findViewById(R.id.search_bt);
    }

    private void setListeners() {
        mKeywordsEditText.setOnEditorActionListener(this);
        mBackImageView.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);
        mKeywordsEditText.addTextChangedListener(this);
        mKeywordsEditText.setOnFocusChangeListener(this);
        mKeywordsEditText.setOnClickListener(this);
    }

    private void initContentFragment() {

        // Always puts a new history fragment in the container, replacing any result fragment shown
        // before.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                new CircleSearchHistoryFragment(), "CircleSearchHistoryFragment")
                .commitAllowingStateLoss();

        if (!TextUtils.isEmpty(mKeyword)) {
            mKeywordsEditText.setText(mKeyword);
            searchByKeyword(mKeyword);
            EventTracker2.instance.event(this, "society_discover_search_sure").send();
            mKeyword = null;
        }
    }

    /**
     * Only the query is stored; the type argument has no effect.
     */
    private void addQueryString(String query, String type) {
        saveHistory(query);
    }

    private void saveHistory(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        AsyncTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Without the lock, two quick saves could both read the same old list, and the
                // later write would drop the other keyword.
                synchronized (mMute) {
                    String oldHis = AppContext2.instance.getString("key_search_history", "");
                    List<String> historyList = null;
                    if (!TextUtils.isEmpty(oldHis)) {
                        historyList = SearchHistoryConverter.fromJson(oldHis);
                    }

                    if (historyList == null) {
                        historyList = new ArrayList<>();
                    }

                    // Removing and re-inserting moves a repeated keyword to the front: saving "b"
                    // into [a, b, c] gives [b, a, c].
                    if (historyList.contains(keyword)) {
                        historyList.remove(keyword);
                    }

                    historyList.add(0, keyword);
                    // Keeps the list at ten entries: with ten stored, the new keyword makes eleven
                    // and index 10, the oldest, is removed.
                    while (historyList.size() > 10) {
                        historyList.remove(10);
                    }

                    String strHistoryList = SearchHistoryConverter.toJson(historyList);
                    AppContext2.instance.putString("key_search_history", strHistoryList);
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed; returning false for any other action
        // leaves it to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 获取数据
            String query = mKeywordsEditText.getText().toString();
            searchByKeyword(query);
            return true;
        }
        return false;
    }

    /**
     * 根据关键词进行搜索
     *
     * @param keyword 关键词
     */
    public void searchByKeyword(String keyword) {
        // A whitespace-only keyword is rejected with a toast, but an accepted keyword is searched
        // and saved untrimmed.
        if (TextUtils.isEmpty(keyword.trim())) {
            ToastUtils2.show(this, getString(R.string.please_input_keyword));
            return;
        }
        // The soft keyboard is hidden through whichever view has focus; if none has focus, this
        // step is skipped.
        View focusedView = this.getCurrentFocus();// 软键盘
        if (focusedView != null) {
            InputMethodManager manager = (InputMethodManager) mKeywordsEditText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        getSupportFragmentManager().beginTransaction().replace(
                R.id.container,
                CircleSearchResultFragment.newInstance(keyword, mLaunchMode),
                "CircleSearchHistoryFragment")
                .commitAllowingStateLoss();

        // The keyword is saved only after the result fragment is committed, and again on every
        // search, which moves it back to the front.
        addQueryString(keyword, "circle");
        // Writes the searched keyword into the field, for example when it came from a history row,
        // and puts the cursor after its last character.
        mKeywordsEditText.setText(keyword);
        mKeywordsEditText.setSelection(keyword.length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_back) {
            finish();
        } else if (id == R.id.search_bt) {
            String query = mKeywordsEditText.getText().toString();
            searchByKeyword(query);
            // This analytics event is sent for the button only; a search started from the keyboard
            // sends none.
            EventTracker2.instance.event(CircleSearchActivity.this,"society_discover_search_sure").send();
        } else if (id == R.id.keywords_edittext) {
            // Tapping the field brings the history list back.
            initContentFragment();
        }
    }

    public static void start(Activity context) {
        // A launch mode of 0 makes the result screen show both the circle tab and the post tab.
        CircleSearchActivity.start(context, 0);
    }

    public static void start(Context context, int launchMode) {
        Intent intent = new Intent(context, CircleSearchActivity.class);
        intent.putExtra("type", launchMode);
        context.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        // Runs after every edit, including the setText calls made by this activity.
        changSearchQuery(query);
    }

    private void changSearchQuery(String query) {
        // An empty field returns early, so clearing the text leaves the last filtered history list
        // in place.
        if (TextUtils.isEmpty(query)) {
            return;
        }

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // Filtering applies only while the container holds the history fragment; the result screen
        // ignores typing.
        if (f != null && f instanceof CircleSearchHistoryFragment) {
            CircleSearchHistoryFragment historyFragment = (CircleSearchHistoryFragment) f;
            historyFragment.filterHistory(query);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
