/*
 * Shows a banner naming the last updated subtask and hides it when none is set. The layout is
 * inflated into this view and its title is bound by ButterKnife. setOnClickListener is overridden
 * to store the listener rather than register it. Clicks on the whole banner and clicks on the
 * title are both forwarded to that one stored listener.
 */
package com.quavivik.normandy.app.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.normandy.R;
import com.quavivik.hstask.api.model.SubTask;

public class TaskMenuBannerView extends RelativeLayout{

    @Bind(R.id.task_menu_banner_title)
    protected TextView mTextView;

    private OnClickListener clickListener;
    private SubTask subTask;

    public TaskMenuBannerView(Context context) {
        super(context);

        initView(context);
    }

    public TaskMenuBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public TaskMenuBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate returns this view, so binding rootView fills this
        // object's fields.
        final View rootView = inflater.inflate(R.layout.view_task_menu_banner, this, true);

        ButterKnife.bind(rootView);

        // Calls super to register the forwarding listener, because the overridden
        // setOnClickListener only stores the listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * A null subtask hides the banner entirely. A non-null one makes it visible and puts its title
     * into the label.
     */
    public void setLastUpdatedSubTask(SubTask subTask) {
        this.subTask = subTask;

        if (this.subTask == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mTextView.setText(getContext().getString(R.string.task_menu_last_updated, subTask.getTitle()));
        }
    }

    /**
     * The generated binder wires this with debouncing, so taps on the title reach the same
     * listener as taps on the rest of the banner.
     */
    @OnClick(R.id.task_menu_banner_title)
    void performClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Only stores the listener, which the wrapper from initView and performClick call. Passing
     * null silences clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public SubTask getLastUpdatedSubTask() {
        return subTask;
    }
}
