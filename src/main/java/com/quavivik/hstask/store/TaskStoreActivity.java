/*
 * Screen that hosts a TaskStoreFragment and passes it optional filters: language, tag kind, tag
 * type, tag level and sort order. Callers open it with one of the start methods. onCreate copies
 * the intent extras into fields, then initView wires the back and search views and puts the
 * fragment into the container.
 */
package com.quavivik.hstask.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hstask.R;

public class TaskStoreActivity extends HSBaseActivity implements View.OnClickListener {


    private View mBackView;
    private View mSearchBt;
    private String mFilterTagKind;
    private String mFilterTagType;
    private String mFilterTagLevel;
    private String mFilterTagSort;
    private String mFilterLanguageName;

    /**
     * No extras are set here, so getStringExtra returns null for every filter and the fragment
     * receives all nulls.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TaskStoreActivity.class);
        context.startActivity(intent);

    }

    /**
     * Each value is stored under its own key, so the level-before-type order of the parameters
     * does not matter when onCreate reads them back by key.
     */
    public static void start(Context context,@Nullable String lang, @Nullable String tagKind, @Nullable String tagLevel, @Nullable String tagType, @Nullable String sort) {
        Intent intent = new Intent(context, TaskStoreActivity.class);
        intent.putExtra("lang", lang);
        intent.putExtra("tagKind", tagKind);
        intent.putExtra("tagType", tagType);
        intent.putExtra("tagLevel", tagLevel);
        intent.putExtra("sort", sort);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_task_store);
        // The back and search controls come from the layout's own views rather than the action
        // bar.
        setActionBarEnable(false);
        setSupportSwipeBack(false);
        mFilterTagKind = getIntent().getStringExtra("tagKind");
        mFilterTagType = getIntent().getStringExtra("tagType");
        mFilterTagLevel = getIntent().getStringExtra("tagLevel");
        mFilterTagSort = getIntent().getStringExtra("sort");
        mFilterLanguageName = getIntent().getStringExtra("lang");
        initView();
    }

    private void initView() {
        mBackView = findViewById(R.id.action_bar_back);
        mSearchBt = findViewById(R.id.action_bar_search);
        mBackView.setOnClickListener(this);
        mSearchBt.setOnClickListener(this);
        // newInstance takes type before level, which is the reverse of the order in start(...).
        TaskStoreFragment fragment = TaskStoreFragment.newInstance(mFilterLanguageName,mFilterTagKind, mFilterTagType, mFilterTagLevel, mFilterTagSort);
        getSupportFragmentManager().beginTransaction().replace(R.id.container,fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Only the back view reacts. Clicks on the search view, which is also registered, do
        // nothing here.
        if (v.getId() == R.id.action_bar_back) {
            onBackPressed();
        }
    }
}
