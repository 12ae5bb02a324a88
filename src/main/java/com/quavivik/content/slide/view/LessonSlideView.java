/*
 * A card that lists nodes in a vertical RecyclerView; setData creates the LessonSlideAdapter on
 * the first call and reuses it afterwards, so one card can be rebound to another page.
 */
package com.quavivik.content.slide.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quavivik.content.slide.R;
import com.quavivik.hsmark.model.HSTagNode;

import java.util.List;

import app.core.LessonSlideAdapter;

/**
 * One card of a slide lesson: its nodes (text, pictures, audio, video) listed from top to bottom.
 */
public class LessonSlideView extends CardView {

    private final RecyclerView recyclerView;
    private LessonSlideAdapter adapter;

    public LessonSlideView(Context context) {
        this(context, null);
    }

    public LessonSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_lesson_slide, this);
        recyclerView = (RecyclerView) findViewById(R.id.lesson_slide_recyclerview);
        // Vertical and not reversed, so the nodes run top to bottom in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void setData(List<HSTagNode> nodes) {
        // On the first call the items are set before the adapter is attached, so no change notice
        // is needed; later calls replace the items, and notifyDataSetChanged redraws every row.
        if (adapter == null) {
            adapter = new LessonSlideAdapter(this);
            adapter.setItems(nodes);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(nodes);
            adapter.notifyDataSetChanged();
        }
    }
}
