/*
 * Hosts the circle search screen: a keyword box above a container that holds either the
 * recent-keyword history fragment or a result fragment for the submitted keyword. The search type
 * comes from the launching intent and is handed to each result fragment. Every submitted search
 * swaps the container to results, stores the keyword under type "circle" through the
 * search-history content provider, and writes the keyword back into the box. Typing filters the
 * history list while it is on screen, and tapping the box brings the history back.
 */
package com.quavivik.normandy.app.circle.search;

import android.app.Activity;
import android.content.ContentValues;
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

import com.quavivik.android.uikit.edittext.ClearEditText;
import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;

import o.EventTracker;
import o.SearchHistoryContract;
import app.core.ToastUtil;
import o.CircleIdParser;

public class CircleSearchActivity extends BaseActivity implements TextWatcher , View.OnClickListener
        ,View.OnFocusChangeListener , TextView.OnEditorActionListener{


    /**
     * 0 when launched through start(Activity). It is passed unchanged to
     * CircleSearchResultFragment, where 0 shows circle and post tabs, 1 shows circles only and 2
     * shows posts only.
     */
    private int searchType;//circle_type
    private ClearEditText searchEdit;
    private ImageView backButton;
    private Button searchButton;
    private String initialKeyword;//入参keyword

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_search);
        setActionBarEnable(false);
        // Extras must be read before showSearchHistory, which consumes initialKeyword. Views must
        // be bound before setListeners attaches listeners to them.
        readIntentExtras();
        bindViews();
        setListeners();
        showSearchHistory();
    }

    private void readIntentExtras() {
        String type = getIntent().getStringExtra("type");
        // The type extra may arrive as a string, which CircleIdParser converts, or as the int that
        // start() puts. For an int extra getStringExtra returns null, so the int branch reads it,
        // with 0 as the default.
        searchType = type != null ? CircleIdParser.parseType(type) : getIntent().getIntExtra("type", 0);
        initialKeyword = getIntent().getStringExtra("keyword");
    }

    private void bindViews() {
        searchEdit = (ClearEditText) findViewById(R.id.keywords_edittext);
        backButton = (ImageView) findViewById(R.id.search_back);
        searchButton = (Button) findViewById(R.id.search_bt);
    }

    private void setListeners(){
        searchEdit.setOnEditorActionListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.setOnClickListener(this);
    }


    /**
     * 显示搜索历史记录
     */
    private void showSearchHistory(){
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new CircleSearchHistoryFragment(), CircleSearchHistoryFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        // A keyword passed in the intent runs one search right after the history is shown.
        // Clearing it afterwards keeps later taps on the box, which call this method again, from
        // repeating that search.
        if(!TextUtils.isEmpty(initialKeyword)){
            searchEdit.setText(initialKeyword);
            searchByKeyword(initialKeyword);
            //关键词搜索来源
            EventTracker.getInstance().track(this,"society_discover_search_sure").send();
            initialKeyword = null;
        }
    }

    private void saveSearchHistory(String keyword,String type){
        ContentValues contentValues = new ContentValues();
        contentValues.put("keyword", keyword);
        contentValues.put("type",type);
        // Each search inserts one row of keyword and type; the history fragment reads these rows
        // back by the type "circle".
        getContentResolver().insert(SearchHistoryContract.CONTENT_URI,contentValues);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action submits; returning false for any other action leaves
        // it to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchByKeyword(searchEdit.getText().toString());
            return true;
        }
        return false;
    }

    /**
     * 按关键搜索关键字进行搜索，需要对圈子和帖子进行搜索，
     * 搜索完成后，需要记录搜索记录
     */
    public void searchByKeyword(String keyword){
        // Blank or whitespace-only input shows a toast and changes nothing, for example "  " trims
        // to empty.
        if(TextUtils.isEmpty(keyword.trim())){
            ToastUtil.show(getString(R.string.please_input_keyword));
            return;
        }
        // The keyboard is hidden through whichever view has focus, because hideSoftInputFromWindow
        // needs that view's window token. With no focused view this step is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) searchEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, CircleSearchResultFragment.newInstance(keyword, searchType), CircleSearchHistoryFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        // 保存搜索记录
        saveSearchHistory(keyword, "circle");
        // 对关键词文本的处理
        searchEdit.setText(keyword);
        // Setting the text also fires afterTextChanged and therefore filterHistory. setSelection
        // then puts the cursor after the last character.
        searchEdit.setSelection(keyword.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_back:
                finish();
                break;
            case R.id.search_bt:
                searchByKeyword(searchEdit.getText().toString());
                //按关键词查询：
                EventTracker.getInstance().track(this,"society_discover_search_sure").send();
                break;
            case R.id.keywords_edittext:
                // Tapping the box swaps the results back to a fresh history fragment.
                showSearchHistory();
                break;
        }
    }

    public static void start(Activity from){
        start(from, 0);
    }

    /**
     * The type goes in as an int extra, which readIntentExtras picks up through its int fallback.
     */
    public static void start(Activity from, int searchType){
        Intent intent = new Intent(from,CircleSearchActivity.class);
        intent.putExtra("type", searchType);
        from.startActivity(intent);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        filterHistory(s.toString());
    }

    private void filterHistory(String filter){
        // Empty text leaves the list as it is. Filtering happens only while the container holds
        // the history fragment, not the results.
        if(!TextUtils.isEmpty(filter)){
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null && fragment instanceof CircleSearchHistoryFragment){
                ((CircleSearchHistoryFragment)fragment).filterHistory(filter);
            }
        }
    }
}
