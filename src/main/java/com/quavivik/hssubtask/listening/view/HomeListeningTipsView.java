/*
 * Home-screen tip banner whose close and try buttons report to a HomeListeningTipsListener. Clicks
 * on the banner outside its content area also count as close, while the content area consumes its
 * clicks without action.
 */
package com.quavivik.hssubtask.listening.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.hssubtask.R;

public class HomeListeningTipsView extends RelativeLayout implements View.OnClickListener {
    /**
     * Receives close and try events; while it is null, every click is ignored.
     */
    private HomeListeningTipsListener tipsListener;

    public HomeListeningTipsView(Context context) {
        this(context, null);
    }

    public HomeListeningTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeListeningTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_listening_tips_layout, this, true);
        findViewById(R.id.home_listening_tips_close).setOnClickListener(this);
        findViewById(R.id.home_listening_tips_try).setOnClickListener(this);
        findViewById(R.id.home_listening_tips_content_layout).setOnClickListener(this);
        // Taps on the banner's own background reach this root listener and are reported as close,
        // while the content area has its own listener, so taps inside it stop there.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsListener != null) {
                    tipsListener.onCloseClick(v);
                }
            }
        });
    }

    public interface HomeListeningTipsListener {
        void onCloseClick(View view);
        void onTryClick(View view);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns all callbacks off.
     */
    public void setHomeListeningClickListener(HomeListeningTipsListener listener) {
        this.tipsListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.home_listening_tips_close) {
            if (tipsListener != null) {
                tipsListener.onCloseClick(view);
            }
        } else if (view.getId() == R.id.home_listening_tips_try) {
            if (tipsListener != null) {
                tipsListener.onTryClick(view);
            }
        } else if (view.getId() == R.id.home_listening_tips_content_layout) {
            // Clicks on the content area are consumed without action.
        }
    }
}
