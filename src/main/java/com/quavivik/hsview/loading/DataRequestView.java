/*
 * Keeps a status panel, inflated from a layout, over the wrapped content and switches its icon,
 * text and visibility according to a LoadingStatus. All the public setters funnel into
 * updateLoadingStatus, which stores the status first, because the panel's click handler reads that
 * field to decide whether to call the listener. The panel becomes a child either after inflation
 * or, for a view created in code, when the view is attached to a window.
 */
package com.quavivik.hsview.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.normandy.R;

import app.core.LoadingViewClickListener;

/**
 * Wraps one content child and lays a status view over it: loading, no data or error, each with an
 * icon and a tip. IDLE and SUCCESS hide the status view. A tap in the ERROR state reaches the
 * listener, so the page can request again.
 */
public class DataRequestView extends FrameLayout {

    private final View emptyView;
    private final ImageView iconView;
    private final TextView tipsView;

    private Drawable noDataDrawable;
    private String noDataTips;
    private LoadingStatus status = LoadingStatus.STATUS_IDLE;
    private LoadingViewClickListener clickListener;

    public DataRequestView(Context context) {
        this(context, null);
    }

    public DataRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataRequestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated without attaching, so that it can be added later, after the XML children, and
        // hidden until a status asks for it.
        emptyView = LayoutInflater.from(context).inflate(R.layout.data_request_empty_layout, this, false);
        iconView = (ImageView) emptyView.findViewById(R.id.empty_icon);
        tipsView = (TextView) emptyView.findViewById(R.id.empty_tips);
        emptyView.setVisibility(GONE);
        // The default no-data picture, used until setNoDataTipsDrawable replaces it.
        noDataDrawable = context.getResources().getDrawable(R.drawable.pic_default_no_data);
        // Setting a listener makes the panel clickable. While the panel shows, it takes every tap
        // and the content under it gets none; only in ERROR is the tap passed on.
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == LoadingStatus.STATUS_ERROR && clickListener != null) {
                    clickListener.onLoadingViewClicked(status);
                }
            }
        });
    }

    /** The status view is added last, so it stacks above the content child inflated from XML. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(emptyView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view built in code gets no onFinishInflate call, so the panel is added here. The
        // parent check keeps an inflated view from adding it a second time, which would throw.
        if (emptyView.getParent() == null) {
            addView(emptyView);
        }
    }

    public void setOnLoadingViewClickListener(LoadingViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updateLoadingStatus(LoadingStatus status) {
        updateLoadingStatus(status, null);
    }

    /** A non-empty tip replaces the default text of the status. */
    public void updateLoadingStatus(LoadingStatus status, CharSequence tips) {
        this.status = status;
        switch (status) {
            case STATUS_ERROR:
                // ERROR always shows the fixed no-data picture, whatever setNoDataTipsDrawable was
                // given.
                show(R.drawable.pic_default_no_data, tips, getContext().getString(R.string.tips_request_error));
                break;
            case STATUS_LOADING:
                show(R.drawable.pic_request_loading, tips, getContext().getString(R.string.tips_request_loading_data));
                break;
            case STATUS_NO_DATA:
                // Icon 0 tells show to leave the image alone, and the next line then sets the
                // configurable no-data drawable. The text comes from the given tips, else
                // noDataTips, else the default string; for example, empty tips with noDataTips set
                // show noDataTips.
                show(0, tips, TextUtils.isEmpty(noDataTips) ? getContext().getString(R.string.tips_request_no_data) : noDataTips);
                iconView.setImageDrawable(noDataDrawable);
                break;
            default:
                // IDLE and SUCCESS only hide the panel; its icon and text stay as they were until
                // the next status.
                emptyView.setVisibility(View.GONE);
                break;
        }
    }

    private void show(int icon, CharSequence tips, CharSequence defaultTips) {
        emptyView.setVisibility(View.VISIBLE);
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        tipsView.setText(TextUtils.isEmpty(tips) ? defaultTips : tips);
    }

    /**
     * These aliases differ only in name, and each forwards to one of the two updateLoadingStatus
     * overloads.
     */
    public void setLoadingStatus(LoadingStatus status) {
        updateLoadingStatus(status);
    }

    public void setStatus(LoadingStatus status) {
        updateLoadingStatus(status);
    }

    public void updateStatus(LoadingStatus status) {
        updateLoadingStatus(status);
    }

    public void showStatus(LoadingStatus status) {
        updateLoadingStatus(status);
    }

    public void setRequestStatus(LoadingStatus status) {
        updateLoadingStatus(status);
    }

    public void showStatus(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    public void setLoadingStatusWithText(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    public void showLoadingStatus(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    public void updateLoadingStatusWithMessage(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    public void updateStatusWithTip(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    public void updateStatusWithMessage(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    public void setRequestStatusWithMessage(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    public void setStatusWithMessage(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    public void showStatusWithMessage(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    /**
     * The background setters style the panel only, not the wrapped content.
     */
    public void setRequestBackgroundColor(int color) {
        emptyView.setBackgroundColor(color);
    }

    public void setRequestBackgroundResource(int resId) {
        emptyView.setBackgroundResource(resId);
    }

    public void setNoDataTipsDrawable(Drawable drawable) {
        noDataDrawable = drawable;
    }

    public void setNoDataTipsText(String tip) {
        noDataTips = tip;
    }
}
