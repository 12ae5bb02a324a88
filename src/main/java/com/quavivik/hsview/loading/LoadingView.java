/*
 * Inflates the status layout into itself and, according to a LoadingStatus, either shows one of
 * three drawables with a tip or hides itself. Every public setter ends in updateLoadingStatus,
 * which records the status that the click handler checks. Drawables given to the setters take
 * effect at the next status update, since only updateLoadingStatus puts them on the icon.
 */
package com.quavivik.hsview.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.normandy.R;

import app.core.LoadingViewClickListener;

/**
 * A status view on its own: shows an icon and a tip for loading, no data and error, and hides
 * itself for IDLE and SUCCESS. A tap in the ERROR state reaches the listener.
 */
public class LoadingView extends LinearLayout {

    private final ImageView iconView;
    private final TextView tipsView;

    private Drawable noDataDrawable;
    private Drawable errorDrawable;
    private Drawable loadingDrawable;

    private LoadingStatus status = LoadingStatus.STATUS_IDLE;
    private LoadingViewClickListener clickListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(android.view.Gravity.CENTER);
        // The layout is attached to this view, so its views become children here and the lookups
        // below find them.
        View content = LayoutInflater.from(context).inflate(R.layout.data_request_empty_layout, this, true);
        iconView = (ImageView) content.findViewById(R.id.empty_icon);
        tipsView = (TextView) content.findViewById(R.id.empty_tips);
        noDataDrawable = context.getResources().getDrawable(R.drawable.pic_default_no_data);
        // The error drawable starts as the same object as the no-data drawable. Replacing either
        // one later through its setter leaves the other unchanged.
        errorDrawable = noDataDrawable;
        loadingDrawable = context.getResources().getDrawable(R.drawable.pic_request_loading);
        // Runs the IDLE path so that the view starts hidden.
        updateLoadingStatus(LoadingStatus.STATUS_IDLE);
        // The listener goes on the whole view, so the view is clickable in every state but passes
        // taps on only in ERROR.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == LoadingStatus.STATUS_ERROR && clickListener != null) {
                    clickListener.onLoadingViewClicked(status);
                }
            }
        });
    }

    public void setOnLoadingViewClickListener(LoadingViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public LoadingStatus getStatus() {
        return status;
    }

    public void setTipsTextColor(int color) {
        tipsView.setTextColor(color);
    }

    /**
     * Expects an AnimationDrawable so that the LOADING state can start and stop it.
     */
    public void setAniTipsDrawable(AnimationDrawable drawable) {
        loadingDrawable = drawable;
    }

    public void setErrorTipsDrawable(Drawable drawable) {
        errorDrawable = drawable;
    }

    public void setNoDataTipsDrawable(Drawable drawable) {
        noDataDrawable = drawable;
    }

    public void updateLoadingStatus(LoadingStatus status) {
        updateLoadingStatus(status, null);
    }

    /** A non-empty tip replaces the default text of the status. */
    public void updateLoadingStatus(LoadingStatus status, CharSequence tips) {
        this.status = status;
        // Any running loading animation is stopped first, so that moving from LOADING to another
        // state stops it; only the LOADING case below starts it again.
        if (loadingDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) loadingDrawable).stop();
        }
        switch (status) {
            case STATUS_ERROR:
                show(errorDrawable, tips, R.string.tips_request_error);
                break;
            case STATUS_LOADING:
                show(loadingDrawable, tips, R.string.tips_request_loading_data);
                if (loadingDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) loadingDrawable).start();
                }
                break;
            case STATUS_NO_DATA:
                show(noDataDrawable, tips, R.string.tips_request_no_data);
                break;
            default:
                // IDLE and SUCCESS hide the whole view; its icon and text stay as they were for
                // the previous status.
                setVisibility(View.GONE);
                break;
        }
    }

    private void show(Drawable icon, CharSequence tips, int defaultTips) {
        setVisibility(View.VISIBLE);
        iconView.setImageDrawable(icon);
        // An empty or null tip falls back to the status's default string resource.
        tipsView.setText(TextUtils.isEmpty(tips) ? getContext().getString(defaultTips) : tips);
    }

    /**
     * The setters below are aliases that forward to updateLoadingStatus unchanged.
     */
    public void setStatus(LoadingStatus status) {
        updateLoadingStatus(status);
    }

    public void setStatus(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    public void setLoadingStatus(LoadingStatus status) {
        updateLoadingStatus(status);
    }

    public void showStatus(LoadingStatus status) {
        updateLoadingStatus(status);
    }

    public void showStatusWithMessage(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    public void updateLoadingStatusWithMessage(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }

    public void setLoadingStatusWithMessage(LoadingStatus status, CharSequence tips) {
        updateLoadingStatus(status, tips);
    }
}
