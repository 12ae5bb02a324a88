/*
 * Runs a search screen that swaps a hot-search fragment and a result fragment inside one
 * container, using hide/show transactions rather than replacing them. A query typed in the edit
 * box goes to the presenter's submitSearch, with the received hint used when the box is blank.
 * startSearch and onSearch write the keyword into the box, hide the keyboard and show the result
 * fragment. Clearing the box brings back the hot fragment. The text-change manager and two
 * event-bus names are registered in onCreate and released in onDestroy, and bus messages either
 * update the hint or hide the keyboard.
 */
package com.quavivik.hstask.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hstask.R;
import com.quavivik.hsview.edittext.ClearEditText;

import app.core.ActivityViewKt;
import app.core.ConditionKt;
import app.core.EventNames;
import app.core.EventBus2;
import app.core.SearchPresenter;
import app.core.SearchTextChangeManager;

public final class SearchActivity extends com.quavivik.hsbase.mvp.BaseMVPActivity<app.core.SearchContract.Presenter> implements app.core.SearchContract.View, app.core.SearchTextListener, app.core.HSEventBusListener {
    private com.quavivik.hstask.search.SearchHotFragment mSearchFragment;
    private com.quavivik.hstask.search.SearchResultFragment mSearchResultFragment;
    /**
     * The fragment switchFragment last made visible, compared by identity to decide between
     * re-showing the same fragment and hiding the old one.
     */
    private android.support.v4.app.Fragment mCurrentFragment;
    private com.quavivik.hsview.edittext.ClearEditText mSearchView;
    /**
     * Kept in step by the soft-input listener set in initView, so the cancel button knows whether
     * the keyboard must be hidden before finishing.
     */
    private boolean mIsSoftWindowShow;
    /**
     * Last hint received over the event bus; it may be null, and it doubles as the query when the
     * box is submitted empty.
     */
    private java.lang.String mSearchHint;
    public static final com.quavivik.hstask.search.SearchActivity.Companion Companion = new Companion();
    
    @java.lang.Override()
    protected void onCreate(@org.jetbrains.annotations.Nullable()
    Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportSwipeBack(false);
        // Each of these three registrations is undone in onDestroy with the same listener and
        // event name, so callbacks stop once the activity is gone.
        SearchTextChangeManager.INSTANCE.register(this);
        EventBus2.INSTANCE.register(EventNames.Companion.getSearchHintEventName(), this);
        EventBus2.INSTANCE.register(EventNames.Companion.getSoftInputEventName(), this);
    }
    
    @java.lang.Override()
    protected void onDestroy() {
        SearchTextChangeManager.INSTANCE.unregister(this);
        EventBus2.INSTANCE.unregister(EventNames.Companion.getSearchHintEventName(), this);
        EventBus2.INSTANCE.unregister(EventNames.Companion.getSoftInputEventName(), this);
        // Unregistering happens before super.onDestroy so no bus message reaches views that are
        // being torn down.
        super.onDestroy();
    }
    
    @java.lang.Override()
    protected int initContentView() {
        return R.layout.activity_search;
    }
    
    @java.lang.Override()
    protected void initView() {
        View rootView = findViewById(R.id.root_view);
        // The hot fragment is built eagerly and shown first, while the result fragment is only
        // created on the first search.
        mSearchFragment = new SearchHotFragment();
        switchFragment(mSearchFragment);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @java.lang.Override()
            public void onClick(View v) {
                if (mIsSoftWindowShow) {
                    onHideSoftInput();
                }
                finish();
            }
        });
        mSearchView = (ClearEditText) ActivityViewKt.fView(this, R.id.search_edit);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @java.lang.Override()
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = v.getText().toString().trim();
                // A blank query falls back to the hint shown in the search box
                if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(mSearchHint)) {
                    keyword = mSearchHint;
                }
                if (!TextUtils.isEmpty(keyword)) {
                    get_presenter().submitSearch(keyword);
                }
                // Returns true even when nothing was submitted, so the editor action is always
                // consumed. With a blank box and no hint, no search is made.
                return true;
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @java.lang.Override()
            public void afterTextChanged(@org.jetbrains.annotations.Nullable()
            Editable editable) {
                // Fires when the box becomes empty, whether by deleting or by the clear control.
                // The non-empty text set in onSearch does not trigger it.
                if (TextUtils.isEmpty(editable)) {
                    switchFragment(mSearchFragment);
                }
            }
            
            @java.lang.Override()
            public void beforeTextChanged(@org.jetbrains.annotations.Nullable()
            CharSequence s, int start, int count, int after) {
            }
            
            @java.lang.Override()
            public void onTextChanged(@org.jetbrains.annotations.Nullable()
            CharSequence s, int start, int before, int count) {
            }
        });
        setOnSoftInputWindowListener(rootView, new HSBaseActivity.OnSoftInputWindowListener() {
            @java.lang.Override()
            public void onSoftInputShow() {
                mIsSoftWindowShow = true;
                mSearchView.requestFocus();
            }
            
            @java.lang.Override()
            public void onSoftInputHide() {
                mIsSoftWindowShow = false;
                mSearchView.clearFocus();
            }
        });
        mSearchView.requestFocus();
    }
    
    @java.lang.Override()
    public void startSearch(@org.jetbrains.annotations.Nullable()
    java.lang.String keyword) {
        // A null keyword becomes "", which onSearch then ignores.
        onSearch(keyword == null ? "" : keyword);
    }
    
    @java.lang.Override()
    public void onSearch(@org.jetbrains.annotations.NotNull()
    java.lang.String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        mSearchView.setText(keyword);
        mSearchView.clearFocus();
        onHideSoftInput();
        // The result fragment is created once, with the first keyword. Later searches reuse that
        // instance and do not pass their keyword through here.
        if (mSearchResultFragment == null) {
            mSearchResultFragment = SearchResultFragment.Companion.newInstance(keyword);
        }
        switchFragment(mSearchResultFragment);
    }
    
    public final void switchFragment(@org.jetbrains.annotations.Nullable()
    android.support.v4.app.Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Calling with the already current fragment only re-shows it if it is attached, and makes
        // no new transaction otherwise.
        if (mCurrentFragment == fragment) {
            if (fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null && mCurrentFragment != fragment) {
            transaction.hide(mCurrentFragment);
        }
        // The first time a fragment appears, it is added with slide animations and a back-stack
        // entry, tagged by its toString. After that it is only shown.
        if (!fragment.isAdded()) {
            transaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out,
                    R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out)
                    .add(R.id.container, fragment, fragment.toString()).addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
        // Set right after the commit is queued, so the identity checks above see the new fragment
        // on the next call.
        mCurrentFragment = fragment;
    }
    
    @java.lang.Override()
    public void onBackPressed() {
        // From the result page go back to the hot search page instead of leaving
        if (mCurrentFragment == mSearchResultFragment) {
            switchFragment(mSearchFragment);
        } else {
            finish();
        }
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public app.core.SearchContract.Presenter initPresenter() {
        return new SearchPresenter(this);
    }
    
    @java.lang.Override()
    protected boolean isWithActionBar() {
        return false;
    }
    
    @java.lang.Override()
    public void onReceiveMsg(@org.jetbrains.annotations.NotNull()
    java.lang.String name, @org.jetbrains.annotations.NotNull()
    java.lang.String action, @org.jetbrains.annotations.NotNull()
    java.util.Map<java.lang.String, java.lang.String> params) {
        // Only two actions are acted on. Any other action on the registered names is ignored.
        if (TextUtils.equals(EventNames.Companion.getActionUpdateSearchHint(), action)) {
            mSearchHint = params.get(EventNames.Companion.getKeySearchHint());
            // The box hint is chosen between the default string resource and the received hint,
            // depending on whether the received hint is empty.
            mSearchView.setHint(ConditionKt.ifElse(TextUtils.isEmpty(mSearchHint),
                    getString(R.string.task_search_hint), mSearchHint));
        } else if (TextUtils.equals(EventNames.Companion.getActionHideSoftInput(), action)) {
            mSearchView.clearFocus();
            onHideSoftInput();
        }
    }
    
    public SearchActivity() {
        super();
    }
    
    public static final class Companion {
        
        public final void start(@org.jetbrains.annotations.NotNull()
        android.content.Context context) {
            // Starts the screen with no extras, so the box starts empty and shows the hot
            // fragment.
            context.startActivity(new Intent(context, SearchActivity.class));
        }
        
        private Companion() {
            super();
        }
    }
}
