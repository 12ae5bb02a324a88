/*
 * Tips banner that inflates its layout into itself and reports taps to a TipsClickListener.
 * Tapping the banner's own background counts as close. The close and try children reach
 * onViewClick through ButterKnife and map to onCloseClick and onTryClick. The content layout has
 * its own listener, so a tap there does nothing.
 */
package com.quavivik.normandy.view.listening;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.normandy.R;

public class HomeListeningTipsView extends RelativeLayout {

    private TipsClickListener clickListener;

    public HomeListeningTipsView(Context context) {
        this(context, null);
    }

    public HomeListeningTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeListeningTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching to this view makes the inflated children direct descendants, which
        // ButterKnife.bind(this) then searches.
        LayoutInflater.from(context).inflate(R.layout.home_listening_tips_layout, this, true);
        ButterKnife.bind(this);
        // A tap on the banner outside any clickable child is handled as a close.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCloseClick(v);
                }
            }
        });
    }

    @OnClick({R.id.home_listening_tips_try, R.id.home_listening_tips_close, R.id.home_listening_tips_content_layout})
    public void onViewClick(android.view.View view) {
        if (view.getId() == R.id.home_listening_tips_close) {
            if (clickListener != null) {
                clickListener.onCloseClick(view);
            }
        } else if (view.getId() == R.id.home_listening_tips_try) {
            if (clickListener != null) {
                clickListener.onTryClick(view);
            }
        } else if (view.getId() == R.id.home_listening_tips_content_layout) {

        }
    }


    /**
     * With no listener set, or with null passed, every tap is ignored.
     */
    public void setHomeListeningClickListener(TipsClickListener listener) {
        this.clickListener = listener;
    }


    public interface TipsClickListener {
        void onCloseClick(View view);

        void onTryClick(View view);
    }
}
