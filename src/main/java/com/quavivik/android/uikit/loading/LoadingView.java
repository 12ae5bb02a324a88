/*
 * A status widget that inflates its icon and text into itself and shows or hides itself according
 * to a LoadingStatus, with no separate overlay panel. Construction loads default drawables,
 * applies the same attributes as DataRequestView and sets the idle state. It then puts a click
 * handler on the whole view. updateStatus swaps the icon, text and animation, and a click reaches
 * the listener only while the error state is shown.
 */
package com.quavivik.android.uikit.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.android.uikit.R;

import common.LoadingViewClickListener;

/**
 * 针对数据请求的View
 */
public class LoadingView extends LinearLayout {

    private ImageView iconView;
    private TextView tipsView;

    private Drawable noDataDrawable;
    /**
     * Cast from the resource, so an aniTipsDrawable that is not an animation drawable throws
     * ClassCastException.
     */
    private AnimationDrawable loadingDrawable;
    private Drawable errorDrawable;

    /**
     * Fallback no-data text; if it is null or empty, the string resource is used instead.
     */
    private String noDataTips;
    /**
     * Last applied status; the click handler checks it.
     */
    private LoadingStatus status;

    private LoadingViewClickListener clickListener;

    public LoadingView(final Context context) {
        this(context, null);
    }

    public LoadingView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        status = LoadingStatus.STATUS_IDLE;
        // attachToRoot is true, so the layout's views are added to this LinearLayout and the
        // returned view is this view itself; the lookups below search its children.
        final View emptyView = LayoutInflater.from(context).inflate(R.layout.data_loading_view, this, true);
        iconView = (ImageView) emptyView.findViewById(R.id.loading_icon);
        tipsView = (TextView) emptyView.findViewById(R.id.loading_tips);
        noDataDrawable = context.getResources().getDrawable(R.drawable.pic_default_no_data);
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_color_android);
        errorDrawable = context.getResources().getDrawable(R.drawable.pic_default_no_data);

        // Reuses the DataRequestView styleable, so both widgets accept the same XML attributes.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.DataRequestView, defStyle, 0);
        // If no array comes back, the constructor ends here without the idle update or the click
        // handler.
        if (t == null) {
            return;
        }
        int count = t.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = t.getIndex(i);
            if (R.styleable.DataRequestView_noDataTipsDrawable == index) {
                noDataDrawable = context.getResources().getDrawable(t.getResourceId(index, R.drawable.pic_default_no_data));
            } else if (R.styleable.DataRequestView_noDataTipsText == index) {
                setNoDataTipsText(t.getString(index));
            } else if (R.styleable.DataRequestView_aniTipsDrawable == index) {
                loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(t.getResourceId(index, R.drawable.loading_color_android));
            } else if (R.styleable.DataRequestView_errorTipsDrawable == index) {
                errorDrawable = context.getResources().getDrawable(t.getResourceId(index, R.drawable.pic_default_no_data));
            }
        }
        t.recycle();
        // Idle reaches the default branch, so the widget starts out gone.
        updateStatus(LoadingStatus.STATUS_IDLE);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole widget is the click target, but only the error state forwards the
                // click, and only when a listener is set.
                if (status == LoadingStatus.STATUS_ERROR && clickListener != null) {
                    clickListener.onLoadingViewClicked(status);
                }
            }
        });
    }

    /**
     * 设置 {@link LoadingViewClickListener}
     *
     * @param clickListener
     */
    public void setOnLoadingViewClickListener(LoadingViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 更新数据请求状态
     *
     * @param status
     */
    public void updateStatus(LoadingStatus status) {
        updateStatus(status, null);
    }

    /**
     * 更新数据请求状态
     *
     * @param status
     * @param tips   非 空 的情况下会展示tips文字
     */
    public void updateStatus(LoadingStatus status, CharSequence tips) {
        this.status = status;
        // IDLE and SUCCESS fall to the default branch, which uses GONE, so the widget also gives
        // up its space in the parent.
        switch (status) {
            case STATUS_ERROR:
                setVisibility(VISIBLE);
                loadingDrawable.stop();
                iconView.setImageDrawable(errorDrawable);
                tipsView.setText(TextUtils.isEmpty(tips) ? getContext().getString(R.string.tips_request_error) : tips);
                break;
            case STATUS_LOADING:
                setVisibility(VISIBLE);
                // Falls back to tips_request_loading_data when tips is null or empty. The drawable
                // is attached to the icon before the animation starts.
                tipsView.setText(TextUtils.isEmpty(tips) ? getContext().getString(R.string.tips_request_loading_data) : tips);
                iconView.setImageDrawable(loadingDrawable);
                loadingDrawable.start();
                break;
            case STATUS_NO_DATA:
                setVisibility(VISIBLE);
                loadingDrawable.stop();
                iconView.setImageDrawable(noDataDrawable);
                // Precedence is the tips argument, then noDataTips, then tips_request_no_data.
                // Example: tips "" with noDataTips null shows the resource string.
                String word = TextUtils.isEmpty(tips) ? noDataTips : tips.toString();
                tipsView.setText(TextUtils.isEmpty(word) ? getContext().getString(R.string.tips_request_no_data) : word);
                break;
            default:
                loadingDrawable.stop();
                setVisibility(View.GONE);
                break;
        }
    }

    public void setRequestBackgroundColor(final int color) {
        // Targets this widget itself, since it has no separate panel.
        setBackgroundColor(color);
    }

    public void setRequestBackgroundResource(final int color) {
        setBackgroundResource(color);
    }

    /**
     * 设置无数据的展示文本
     */
    public void setNoDataTipsText(final String tip) {
        this.noDataTips = tip;
    }
}
