/*
 * A top bar with a logo, bell, search and message icons, and badges for bell and message. Setters
 * change visibility and return this so calls can be chained. Taps on the bell, search and message
 * icons go through one onClick that dispatches by view id to an optional listener, but only after
 * setClickEnable(true) has been called.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.normandy.R;

/**
 * 通用ActionBar，封装在一个View里面.
 */
public class HJActionbarView extends LinearLayout implements View.OnClickListener {

    private ImageView logoView;
    private ImageView bellView;
    private ImageView bellNotiView;
    private ImageView searchView;
    private ImageView messageView;
    private ImageView messageNotiView;

    private OnActionBarClickListener listener;

    /**
     * False by default, so every icon tap is ignored until setClickEnable(true) is called.
     */
    private boolean clickEnabled;

    public HJActionbarView(Context context) {
        this(context, null);
    }

    public HJActionbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJActionbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_bar, this);
        logoView = (ImageView) findViewById(R.id.main_action_bar_logo);
        bellView = (ImageView) findViewById(R.id.main_action_bar_bell);
        bellNotiView = (ImageView) findViewById(R.id.main_action_bar_bell_noti);
        searchView = (ImageView) findViewById(R.id.main_action_bar_search);
        messageView = (ImageView) findViewById(R.id.main_action_bar_message);
        messageNotiView = (ImageView) findViewById(R.id.main_action_bar_message_noti);

        // Only these three icons get the click handler; the logo and badge views get none from
        // this class.
        bellView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        messageView.setOnClickListener(this);
    }

    /**
     * 是否显示Logo.
     * @param visible 是否显示
     */
    public HJActionbarView setLogoVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden logo frees its space in the bar.
        logoView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * 显示铃铛图标
     */
    public HJActionbarView showBell() {
        bellView.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏铃铛图标
     */
    public HJActionbarView hideBell() {
        // Hiding the bell leaves its badge as it is; hideBellNoti hides that separately.
        bellView.setVisibility(GONE);
        return this;
    }

    /**
     * 显示铃铛通知红点
     */
    public HJActionbarView showBellNoti() {
        bellNotiView.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏铃铛通知红点
     */
    public HJActionbarView hideBellNoti() {
        bellNotiView.setVisibility(GONE);
        return this;
    }

    /**
     * 显示私信通知红点
     */
    public HJActionbarView showMessageNoti() {
        messageNotiView.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏私信通知红点
     */
    public HJActionbarView hideMessageNoti() {
        messageNotiView.setVisibility(GONE);
        return this;
    }

    /**
     * 设置图标点击监听
     * @param listener listener
     * @return this
     */
    public HJActionbarView setActionBarListener(OnActionBarClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Checked before the id switch, so a disabled bar drops taps even with a listener set.
        if (!clickEnabled) {
            return;
        }
        // Each case checks for a listener, so taps without one do nothing; other ids fall to the
        // default and are ignored.
        switch (v.getId()) {
            case R.id.main_action_bar_bell:
                if (listener != null) {
                    listener.onBellClick(v);
                }
                break;
            case R.id.main_action_bar_search:
                if (listener != null) {
                    listener.onSearchClick(v);
                }
                break;
            case R.id.main_action_bar_message:
                if (listener != null) {
                    listener.onMessageClick(v);
                }
                break;
            default:
                break;
        }
    }

    public void setClickEnable(boolean clickDisable) {
        // Passing true enables dispatch and false blocks it, whatever the parameter name suggests.
        this.clickEnabled = clickDisable;
    }

    /**
     * Callbacks for the three clickable icons; each receives the tapped icon view.
     */
    public interface OnActionBarClickListener {

        /**
         * 铃铛按钮被点击
         * @param view view
         */
        void onBellClick(View view);
        /**
         * 搜索按钮被点击
         * @param view view
         */
        void onSearchClick(View view);
        /**
         * 私信按钮被点击
         * @param view view
         */
        void onMessageClick(View view);
    }
}
