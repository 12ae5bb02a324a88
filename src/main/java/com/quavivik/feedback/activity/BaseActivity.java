/*
 * Runs a fixed setup for feedback screens in onCreate. It stores the context and creates the
 * FeedbackAgent first, so every hook can use them. Only then does it set the layout named by
 * getContentViewId and call findViews, beforeSetViews and setViews in that order. findViews must
 * come after setContentView, because lookups before it would find nothing.
 */
package com.quavivik.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.umeng.fb.FeedbackAgent;

/**
 * Base of the feedback screens: sets the content view, then finds the views, prepares and fills
 * them, in that order.
 */
public abstract class BaseActivity extends Activity {

    protected Context mContext;
    protected FeedbackAgent feedbackAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        feedbackAgent = new FeedbackAgent(this);
        setContentView(getContentViewId());
        findViews();
        beforeSetViews();
        setViews();
    }

    /**
     * A short form of findViewById; it returns a plain View that the caller must cast.
     */
    protected View getView(int id) {
        return findViewById(id);
    }

    protected abstract int getContentViewId();

    protected abstract void findViews();

    protected abstract void beforeSetViews();

    protected abstract void setViews();
}
