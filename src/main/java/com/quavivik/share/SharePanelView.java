/*
 * An embeddable panel with five share-channel items, an optional title, a cancel button and a slot
 * for extra views. The host calls setShareModel with its Activity and the model before a user can
 * tap an item. Each tap asks the ShareManager singleton to share to that channel, then fires the
 * OnCancelListener, the same one the cancel button uses, so the host can dismiss the panel.
 * setShareConfig hides channels, and the title and cancel setters control the remaining visible
 * parts.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;

import app.core.ShareManager;

public class SharePanelView extends LinearLayout {
    /**
     * Called by the cancel button and after every channel tap, so a single handler can close the
     * panel in both cases.
     */
    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Both fields stay null until setShareModel is called; item clicks pass them to ShareManager
     * as they are.
     */
    private Activity activity;
    private ShareModel shareModel;
    /**
     * 分享标题
     */
    private TextView shareTitleView;
    /**
     * 取消按钮
     */
    private View cancelView;
    /**
     * 微信朋友
     */
    private WXFriendShareItemView wxFriendItemView;
    /**
     * 朋友圈
     */
    private WXCircleShareItemView wxCircleItemView;
    /**
     * 微博
     */
    private WeiboShareItemView weiboItemView;
    /**
     * QQ朋友
     */
    private QQShareItemView qqFriendItemView;
    /**
     * QQ空间
     */
    private QZoneShareItemView qZoneItemView;
    /**
     * 额外操作
     */
    private ViewGroup extraViewContainer;

    private OnCancelListener cancelListener;

    public SharePanelView(Context context) {
        this(context, null);
    }

    public SharePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.share_panel_view, this, true);
        shareTitleView = (TextView) findViewById(R.id.share_title);
        // The title starts hidden and appears only when a setShareTitle call gives non-empty text
        // or a positive resource id.
        shareTitleView.setVisibility(View.GONE);
        cancelView = findViewById(R.id.cancel_view);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        wxFriendItemView = (WXFriendShareItemView) findViewById(R.id.item_wx_friend);
        wxCircleItemView = (WXCircleShareItemView) findViewById(R.id.item_wx_circle);
        weiboItemView = (WeiboShareItemView) findViewById(R.id.item_sina_weibo);
        qqFriendItemView = (QQShareItemView) findViewById(R.id.item_qq_friend);
        qZoneItemView = (QZoneShareItemView) findViewById(R.id.item_qq_zone);
        extraViewContainer = (ViewGroup) findViewById(R.id.item_extra_view);


        // Each item hands the share to ShareManager first and then notifies the listener. With no
        // listener set, the panel stays open after the share starts.
        wxFriendItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance(activity).shareToWxFriend(activity, shareModel);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        wxCircleItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance(activity).shareToWxCircle(activity, shareModel);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        weiboItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance(activity).shareToWeibo(activity, shareModel);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        qqFriendItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance(activity).shareToQqFriend(activity, shareModel);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        qZoneItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance(activity).shareToQzone(activity, shareModel);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

    }

    public void setCancelVisible(boolean isVisible) {
        // GONE also removes the cancel button's space from the layout, not just its drawing.
        cancelView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }

    public void setShareTitle(CharSequence shareTitle) {
        // Null or empty text hides the view. The text is set in both cases, so an empty title also
        // clears the previous one.
        shareTitleView.setVisibility(TextUtils.isEmpty(shareTitle) ? GONE : VISIBLE);
        shareTitleView.setText(shareTitle);
    }

    public void setShareTitle(int shareTitleResId) {
        // Any value of 0 or less only hides the title and leaves its old text in place.
        shareTitleView.setVisibility(shareTitleResId > 0 ? VISIBLE : GONE);
        if (shareTitleResId > 0) {
            shareTitleView.setText(shareTitleResId);
        }
    }

    /**
     * Must be called before any item is tapped. This activity is the one passed to ShareManager
     * for each share.
     */
    public void setShareModel(Activity activity, ShareModel shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;
    }

    public void setShareConfig(ShareConfig shareConfig) {

        // A null config leaves each item's current visibility unchanged. Otherwise each of the
        // five items is shown or removed by its channel's isDisplayEnable, so getChannelConfig
        // must return an entry for every channel.
        if (shareConfig != null) {
            wxFriendItemView.setVisibility(shareConfig
                    .getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? View.VISIBLE
                    : View.GONE);
            wxCircleItemView.setVisibility(shareConfig
                    .getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? View.VISIBLE
                    : View.GONE);
            qqFriendItemView.setVisibility(shareConfig.getChannelConfig(
                    ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? View.VISIBLE
                    : View.GONE);
            qZoneItemView.setVisibility(shareConfig.getChannelConfig(
                    ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? View.VISIBLE
                    : View.GONE);
            weiboItemView.setVisibility(shareConfig.getChannelConfig(
                    ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * 自定义布局
     *
     * @param view
     * @param listener
     */
    public void setExtraView(View view, OnClickListener listener) {
        // Each call appends another view to the container but replaces its click listener, which
        // is set on the container rather than on the added view.
        extraViewContainer.addView(view);
        extraViewContainer.setOnClickListener(listener);
    }
}
