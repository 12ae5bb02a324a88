/*
 * Wraps one content child in a frame and lays a status panel (an icon and a text) over it. The
 * panel switches between error, loading, no-data and hidden according to a LoadingStatus. The
 * constructor inflates the panel without a parent, loads default drawables, lets XML attributes
 * override them and the no-data text, and then applies the idle state. The panel only becomes a
 * child during onLayout. updateRequestStatus swaps the icon, text and animation, and the attached
 * and pendingLayout flags let it request a relayout for updates made before the view was laid out.
 */
package com.quavivik.android.uikit.loading;

import app.core.Logger2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.android.uikit.R;

import common.LoadingViewClickListener;
import app.core.Logger;

/**
 * 针对数据请求的View
 */
public class DataRequestView extends FrameLayout {

    private static final String TAG = "DataRequestView";

    /**
     * Status panel inflated with no parent; until onLayout adds it, it is not part of this frame's
     * hierarchy.
     */
    private View emptyView;
    private ImageView iconView;
    private TextView tipsView;

    private Drawable noDataDrawable;
    /**
     * The constructor casts the resource to this type, so an aniTipsDrawable attribute that points
     * at any other kind of drawable throws ClassCastException.
     */
    private AnimationDrawable loadingDrawable;
    private Drawable errorDrawable;

    /**
     * Fallback no-data text, used when updateRequestStatus gets no tips; if it is null or empty
     * too, the string resource is shown.
     */
    private String noDataTips;
    /**
     * Last status passed to updateRequestStatus; the panel's click handler reads it.
     */
    private LoadingStatus status;

    private LoadingViewClickListener clickListener;

    /**
     * 表明当前 View 是否在当前窗口中
     */
    private boolean attached = false;
    /**
     * Set when a status update happens while attached is false; the first update after attached
     * becomes true then calls requestLayout on the panel. attached is set in onLayout, not when
     * the view is attached to a window.
     */
    private boolean pendingLayout = false;

    public DataRequestView(Context context) {
        this(context, null);
    }

    public DataRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataRequestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        status = LoadingStatus.STATUS_IDLE;
        // A null root means the XML root's layout_ attributes are dropped; addView later gives the
        // panel the frame's default layout parameters.
        emptyView = LayoutInflater.from(context).inflate(
                R.layout.data_request_empty_layout, null, false);
        iconView = (ImageView)emptyView.findViewById(R.id.empty_icon);
        tipsView = (TextView)emptyView.findViewById(R.id.empty_tips);
        // Stays hidden until a non-idle status is applied.
        emptyView.setVisibility(GONE);
        // These are defaults. The error icon uses the same resource as the no-data icon unless
        // errorTipsDrawable overrides it.
        noDataDrawable = context.getResources().getDrawable(R.drawable.pic_default_no_data);
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_color_android);
        errorDrawable = context.getResources().getDrawable(R.drawable.pic_default_no_data);

        // The index loop visits only attributes that are actually set, so unset ones keep the
        // defaults above.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.DataRequestView,
                defStyle, 0);
        // If no array comes back, the constructor ends here, before the idle update and the click
        // handler.
        if (t == null) {
            return;
        }
        int count = t.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = t.getIndex(i);
            if (R.styleable.DataRequestView_noDataTipsDrawable == index) {
                noDataDrawable = context.getResources().getDrawable(t.getResourceId(index,
                        R.drawable.pic_default_no_data));
            } else if (R.styleable.DataRequestView_noDataTipsText == index) {
                // Goes through the setter, so XML text becomes the same fallback that
                // setNoDataTipsText stores.
                setNoDataTipsText(t.getString(index));
            } else if (R.styleable.DataRequestView_aniTipsDrawable == index) {
                loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(
                        t.getResourceId(index, R.drawable.loading_color_android));
            } else if (R.styleable.DataRequestView_errorTipsDrawable == index) {
                errorDrawable = context.getResources().getDrawable(t.getResourceId(index,
                        R.drawable.pic_default_no_data));
            }
        }
        t.recycle();
        // Runs the default branch: it stops the animation and keeps the panel gone. attached is
        // still false, so pendingLayout ends up true.
        updateRequestStatus(LoadingStatus.STATUS_IDLE);
        emptyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clicks in any other state are dropped, so the listener is only ever called with
                // STATUS_ERROR.
                if (status == LoadingStatus.STATUS_ERROR && clickListener != null) {
                    clickListener.onLoadingViewClicked(status);
                }
            }
        });
    }

    /**
     * 设置 {@link LoadingViewClickListener}
     * @param clickListener
     */
    public void setOnLoadingViewClickListener(LoadingViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The frame is laid out first; the child check and the panel insertion follow. With one
        // content child, the panel becomes the second child and is drawn above it. If two children
        // are already present and the panel is not one of them, the panel is never added. More
        // than two children throws.
        super.onLayout(changed, left, top, right, bottom);

        final int childCount = getChildCount();
        if (childCount > 2) {
            throw new RuntimeException("has more than 2 Children");
        }
        if (childCount <= 1 && emptyView.getParent() == null) {
            addView(emptyView);
        }
        // Set on every layout pass and cleared on detach.
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Later status updates re-arm pendingLayout until the next onLayout.
        attached = false;
    }

    /**
     * 更新数据请求状态
     * @param status
     */
    public void updateRequestStatus(LoadingStatus status) {
        updateRequestStatus(status, null);
    }

    /**
     * 更新数据请求状态
     * @param status
     * @param tips 非 空 的情况下会展示tips文字
     */
    public void updateRequestStatus(LoadingStatus status,
                                    CharSequence tips) {
        Logger.log(TAG, "updateRequestStatus = " + status + " tips = " + tips);
        this.status = status;
        // IDLE and SUCCESS have no case here, so they reach the default branch and hide the panel.
        switch (status) {
            case STATUS_ERROR:
                emptyView.setVisibility(View.VISIBLE);
                if (loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                }
                // The loading animation has just been stopped, so the error icon replaces an idle
                // drawable.
                iconView.setImageDrawable(errorDrawable);
                // Example: updateRequestStatus(STATUS_ERROR, null) shows tips_request_error, and
                // an empty tips string does the same.
                tipsView.setText(TextUtils.isEmpty(tips)
                        ? getContext().getString(R.string.tips_request_error)
                        : tips);
                break;
            case STATUS_LOADING:
                emptyView.setVisibility(View.VISIBLE);
                tipsView.setText(TextUtils.isEmpty(tips)
                        ? getContext().getString(R.string.tips_request_loading_data)
                        : tips);
                // The drawable is put into the icon before start, so the frames that run are the
                // ones shown.
                iconView.setImageDrawable(loadingDrawable);
                loadingDrawable.start();
                break;
            case STATUS_NO_DATA:
                emptyView.setVisibility(View.VISIBLE);
                loadingDrawable.stop();
                iconView.setImageDrawable(noDataDrawable);
                // Text precedence is the tips argument, then noDataTips, then
                // tips_request_no_data. Example: with tips null and noDataTips "None", "None" is
                // shown; if both are empty, the resource string is shown.
                String word = TextUtils.isEmpty(tips) ? noDataTips : tips.toString();
                tipsView.setText(TextUtils.isEmpty(word)
                        ? getContext().getString(R.string.tips_request_no_data) : word);
                break;
            default:
                loadingDrawable.stop();
                emptyView.setVisibility(View.GONE);
                break;
        }
        // Trace: an update before any layout leaves pendingLayout true. After onLayout sets
        // attached, the next update calls requestLayout on the panel and clears the flag, and the
        // line below keeps it false.
        if (pendingLayout && attached) {
            emptyView.requestLayout();
            pendingLayout = false;
        }
        // Recomputed on every call, so any update made while attached is false re-arms the
        // deferred relayout.
        pendingLayout = !attached;
    }

    /**
     * Colors only the panel; the frame and its content child keep their own backgrounds.
     */
    public void setRequestBackgroundColor(final int color) {
        emptyView.setBackgroundColor(color);
    }

    public void setRequestBackgroundResource(final int color) {
        // Applies a resource id to the panel only, not to this frame.
        emptyView.setBackgroundResource(color);
    }

    /**
     * 设置无数据的展示文本
     */
    public void setNoDataTipsText(final String tip) {
        this.noDataTips = tip;
    }
}
