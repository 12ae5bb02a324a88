/*
 * Card that shows lesson slide tag nodes in a recycler view. The constructor inflates the layout,
 * looks up the recycler view, and gives it a spacing decoration and a vertical linear layout
 * manager. setData creates the adapter on its first call and feeds later node lists into that
 * adapter. Each step checks the recycler view and adapter for null first, so a null lookup result
 * skips the step instead of failing.
 */
package com.quavivik.normandy.app.task.slide.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quavivik.hsmark.model.HSTagNode;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.normandy.R;

import java.util.List;

import app.core.LessonSlideAdapter;
import common.LinearItemDecoration;
import common.ViewUtils;

public final class LessonSlideView extends CardView {

    private LessonSlideAdapter adapter;

    private HeaderFooterRecyclerView recyclerView;

    public LessonSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_lesson_slide, this);
        this.recyclerView = (HeaderFooterRecyclerView)ViewUtils.findViewById(this, R.id.lesson_slide_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext());
        // 1 is LinearLayoutManager's vertical orientation.
        manager.setOrientation(1);
        HeaderFooterRecyclerView view = this.recyclerView;
        if(view != null) {
            view.addItemDecoration(new LinearItemDecoration(context, 1, (int)this.getResources().getDimension(R.dimen.defalut_margin), this.getResources().getDrawable(R.drawable.transparent)));
        }

        // The layout manager is attached after the decoration; both are skipped when the lookup
        // returned null.
        view = this.recyclerView;
        if(view != null) {
            view.setLayoutManager(manager);
        }

    }

    public LessonSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The first call builds the adapter, loads the nodes and attaches it. Later calls replace the
     * data and call notifyDataSetChanged, so every visible row is rebound.
     */
    public final void setData(List<HSTagNode> nodes) {
        if(this.adapter == null) {
            this.adapter = new LessonSlideAdapter(this);
            LessonSlideAdapter currentAdapter = this.adapter;
            if(currentAdapter != null) {
                // Data is set before the adapter is attached, so the first layout already sees the
                // nodes and no notify call is needed.
                currentAdapter.setData(nodes);
            }

            HeaderFooterRecyclerView view = this.recyclerView;
            if(view != null) {
                view.setAdapter(this.adapter);
            }
        } else {
            LessonSlideAdapter currentAdapter = this.adapter;
            if(currentAdapter != null) {
                currentAdapter.setData(nodes);
            }

            currentAdapter = this.adapter;
            if(currentAdapter != null) {
                currentAdapter.notifyDataSetChanged();
            }
        }

    }
}
